package com.wellebex.jresplus.ui.shell;

import com.wellebex.jresplus.ui.jcomb.CompLib;
import com.wellebex.jresplus.ui.util.BuildContent;
import com.wellebex.jresplus.ui.util.FileUtil;
import com.wellebex.jresplus.ui.util.JarFileUtil;
import com.wellebex.jresplus.ui.util.ValidateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * <p>Title: JresplusUIPreCompliedUtil.java<p>
 * <p>Description: 管理组件加载及打包<p>
 */
public class JresplusUIPreCompliedUtil {
	public static List<CompLib> comps = new ArrayList<CompLib>(); // 存放所有已被读取到的组件
	public static List<CompLib> sortedComps = new ArrayList<CompLib>();// 被拓扑排序的后的组件列表
	public static List<String> allLibComps = new ArrayList<String>(); // 保存前端所有的组件名和库名的关系
	public static List<String> allScripts = new ArrayList<String>(); // 保存前端所有的js文件

	public static void main(String[] args) throws IOException, DocumentException {
		String jarFile = null; // 源组件jar包的路径
		String targetDir = null; // 编译后文件存放路径
		boolean flag = false;// 默认加载组件jar包
		// 拆分传入参数
		for (int i = 0; i < args.length; i++) {
			String item = args[i];
			// Each argument must have the form key=value. A bare "-d" has no second part and
			// throws, and anything after a second "=" is dropped.
			String[] argsList = item.split("=");
			if ("-d".equals(argsList[0])) {
				jarFile = argsList[1];
			}
			if ("-t".equals(argsList[0])) {
				targetDir = argsList[1];
			}
			if ("-f".equals(argsList[0])) {
				// parseBoolean yields true only for "true" in any case; any other value keeps the
				// default, which loads the jars.
				flag = Boolean.parseBoolean(argsList[1]);
			}
		}
		// All defaults are relative to the working directory, so the tool must be started two
		// levels below the project root.
		File file = new File("../../");
		// 工程目录
		if (targetDir == null) {
			targetDir = file.getPath();
		}
		// 组件库引用的目录
		if (jarFile == null) {
			File target = new File("../../target");
			if (target.exists()) {
				String[] list = target.list();
				for (String item : list) {
					File second = new File(target.getPath() + "/" + item);
					if (second.exists()) {
						String[] secList = second.list();
						if (secList != null) {
							for (String sec : secList) {
								// 如果是WEB-INF，拼接其lib目录路径
								if (sec != null && "WEB-INF".equals(sec)) {
									// This path ends with a separator because initComps appends
									// jar names directly. A value passed with -d needs the same
									// trailing separator. If several folders hold WEB-INF, the
									// last one listed wins.
									jarFile = second.getPath() + "/" + sec + "/lib/";
								}
							}
						}
					}
				}
			}
		}
		// true则仅重新生成基础build.xml文件，false则加载组件jar包并生成build.xml文件
		if (flag) {
			//重新生成build.xml
			String buildFilePath = targetDir + "/build.xml";
			File buildFile = new File(buildFilePath);
			if (!buildFile.exists()) {
				buildFile.createNewFile();
			}
			String content = BuildContent.getBaseBuildContent();
			FileUtil.createFile(buildFilePath, content);
		} else {
			initComps(jarFile, targetDir);
		}
	}

	/*
	 * 根据提供的信息读取组件信息
	 */
	public static String readComponent(InputStream in, File jarDir, String targetDir)
			throws DocumentException, FileNotFoundException {
		SAXReader reader = new SAXReader();
		// 禁止解析外部实体
		try {
			// If the parser rejects a feature, the error is only printed and parsing goes on.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Document document = reader.read(in);
		Element root = document.getRootElement();
		// elementTextTrim gives null when the element is absent, which the check below turns into
		// a hard failure. An empty element passes as "".
		String libName = root.elementTextTrim("namespace");
		String third = root.elementTextTrim("third");
		CompLib lib = new CompLib();
		if (libName == null) {
			throw new RuntimeException("每个组件库都必须有且仅有一个name，请检查并设置");
		}
		lib.setLibName(libName);
		lib.setLibAlias(jarDir.getName());

		// Matched case-insensitively, so "TRUE" also marks the library as third-party.
		if (third != null && "true".equals(third.toLowerCase())) {
			lib.setThird(true);
		}

		Element dependencies = root.element("dependencies");
		List<Element> depEls = dependencies != null ? dependencies.elements("dependency") : null;
		if (depEls != null) {
			List<CompLib> depList = new ArrayList<CompLib>();
			for (Element dep : depEls) {
				// Dependencies are recorded by namespace only. Whether they exist is checked
				// later, once every jar has been read.
				CompLib depComp = new CompLib(dep.elementTextTrim("namespace"));
				depList.add(depComp);
			}
			lib.setDependents(depList);
		}
		// comps is static and only grows, so calling this twice for one jar registers the library
		// twice.
		comps.add(lib);
		// 在目前目录创建文件夹
		File buildPath = mkdir(targetDir, libName);
		// An extraction failure is printed but not raised; the library stays registered and is
		// still reported as loaded.
		try {
			// 解压缩
			JarFileUtil.uncompress(jarDir, buildPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("加载组件库：" + libName + " 完成");
		return libName;

	}

	/*
	 * 初始化加载componet的相关信息
	 */
	private static void initComps(String jarFile, String targetDir)
			throws IOException, DocumentException, FileNotFoundException {
		File srcFile = new File(jarFile);
		List<String> vmList = new ArrayList<String>();
		Map<String, String> vmMap = new HashMap<String, String>();
		List<String> jsList = new ArrayList<String>();
		Map<String, String> jsMap = new HashMap<String, String>();
		if (srcFile.exists()) {
			String[] filelist = srcFile.list();
			for (int i = 0; i < filelist.length; i++) {
				File file = new File(filelist[i]);
				// 读取组件库xml
				if (file.isDirectory() || file.getName().indexOf("components") == -1) {
					continue;
				}
				// 将组件库文件夹读取到target文件夹中
				File src = new File(jarFile + file.getName());
				JarFile jfInst = new JarFile(src);
				// Reset for each jar. Until this jar's META-INF/components.xml entry is met, its
				// vm and js entries are not checked, so entries that come earlier in the jar are
				// skipped.
				String compName = null;
				Enumeration<JarEntry> enumEntry = jfInst.entries();
				// 遍历jar包读取其中的文件，与build.xml创建相关
				while (enumEntry.hasMoreElements()) {
					JarEntry jarEntry = enumEntry.nextElement();
					String entryName = jarEntry.getName();
					if (jarEntry.isDirectory()) {
						continue;
					}
					// 读取组件信息
					if ("META-INF/components.xml".equals(entryName)) {
						InputStream in = jfInst.getInputStream(jarEntry);
						compName = readComponent(in, src, targetDir);
					}
					if (compName != null) {
						// 对所有vm文件校验是否合法且没有命名冲突
						if (entryName.contains("public/vm") && entryName.toLowerCase().contains(".vm")) {
							ValidateUtil.checkMacro(targetDir, vmList, vmMap, compName, entryName, allLibComps);
						}
						// 对所有js文件校验没有命名冲突
						if (entryName.contains("public/scripts") && entryName.toLowerCase().contains(".js")) {
							ValidateUtil.checkScript(targetDir, jsList, jsMap, compName, entryName, allScripts, true);
						}
					}
				}
			}
			// 对组件进行依赖合法性检测
			ValidateUtil.validateComponents(comps);
			StringBuffer csss = new StringBuffer();
			StringBuffer vms = new StringBuffer();
			StringBuffer scripts = new StringBuffer();
			StringBuffer docscripts = new StringBuffer();
			StringBuffer copySources = new StringBuffer();
			StringBuffer pluginSources = new StringBuffer();
			StringBuffer miniJsSources = new StringBuffer();
			StringBuffer debugscripts = new StringBuffer();
			appendStr(targetDir, csss, vms, scripts, debugscripts, docscripts, copySources, pluginSources, miniJsSources);
			// 生成build.xml文件
			String buildFilePath = targetDir + "/build.xml";
			File buildFile = new File(buildFilePath);
			if (!buildFile.exists()) {
				buildFile.createNewFile();
			}
			String content = BuildContent.getBuildContent();
			// 替换内容
			content = content.replace("${docjslist}", docscripts.toString()).replace("${jslist}", scripts.toString());
			content = content.replace("${csslist}", csss.toString()).replace("${vmlist}", vms.toString());
			content = content.replace("${copyList}", copySources.toString());
			content = content.replace("${pluginList}", pluginSources.toString());
			content = content.replace("${minijslig}", miniJsSources.toString());
			content = content.replace("${debugjslist}", debugscripts.toString());
			FileUtil.createFile(buildFilePath, content);
		}
	}

	/*
	 * 生成build文件
	 */
	private static void appendStr(String targetDir, StringBuffer csss, StringBuffer vms, StringBuffer scripts,
			StringBuffer debugscripts, StringBuffer docscripts, StringBuffer copySources, StringBuffer pluginSources,
			StringBuffer miniJsSources) {
		File build = new File(targetDir + "/build");
		if (build.exists()) {
			String[] buildList = build.list();
			// Each folder under build is treated as a library name, matching the build/<libName>
			// folders that mkdir creates.
			for (String item : buildList) {
				// debug和release阶段生成的js目录
				File itemFile = new File(targetDir + "/build/scripts/min/" + item);
				if (!itemFile.exists()) {
					itemFile.mkdirs();
				}
				// 判断libname文件夹中静态资源目录是否存在
				File copyPath = new File(build.getPath() + "/" + item + "/resources");
				File pluginPath = new File(build.getPath() + "/" + item + "/plugins");
				// The apply block is opened for every folder, even one without scripts. Its
				// filelist then stays empty, since tmpmiijs is filled only below.
				miniJsSources.append("<apply executable=\"java\" dest=\"${js_minify}/" + item + "\" parallel=\"false\" failonerror=\"true\" append=\"false\" force=\"true\">\r\n");
				miniJsSources.append("<filelist dir=\"${root_path}/build/" + item + "/public/scripts\">\r\n");
				// 静态资源目录存在把此目录赋予给document文件中
				if (pluginPath.exists()) {
					pluginSources.append("<fileset dir=\"${root_path}/build/" + item + "/plugins/\" />\r\n");
				}
				if (copyPath.exists()) {
					copySources.append("<fileset dir=\"${root_path}/build/" + item + "/resources/\" />\r\n");
				}
				File cssPath = new File(build.getPath() + "/" + item + "/public/css");
				if (cssPath.exists()) {
					csss.append("<filelist dir=\"${root_path}/build/" + item + "/public/css\">").append("\r\n");
					StringBuffer tmpCss = new StringBuffer();
					for (String css : cssPath.list()) {
						tmpCss.append("< file name=\"" + css + "\" />").append("\r\n");
					}
					csss.append(tmpCss).append("\r\n");
					csss.append("</filelist>");
				}
				File vmPath = new File(build.getPath() + "/" + item + "/public/vm");
				if (vmPath.exists()) {
					for (String vm : vmPath.list()) {
						vms.append("<path path=\"${root_path}/build/" + item + "/public/vm/" + vm + "\" />")
								.append("\r\n");
					}
				}
				File jsPath = new File(build.getPath() + "/" + item + "/public/scripts");
				StringBuffer tmpdocjs = new StringBuffer();
				StringBuffer tmpscript = new StringBuffer();
				StringBuffer tmpmiijs = new StringBuffer();
				if (jsPath.exists() && jsPath.list().length > 0) {
					docscripts.append("<fileset dir=\"${root_path}/build/" + item + "/public/scripts\">").append("\r\n");
					// The release list reads minified copies from ${js_minify}/<lib>, while the
					// debug list below reads the same file names from the unminified sources.
					scripts.append("<filelist dir=\"${js_minify}/" + item + "\">").append("\r\n");
					debugscripts.append("<filelist dir=\"${root_path}/build/" + item + "/public/scripts\">").append("\r\n");
					for (String js : jsPath.list()) {
						tmpmiijs.append("< file name=\"" + js + "\" />").append("\r\n");
						tmpscript.append("< file name=\"" + js + "\" />").append("\r\n");
						tmpdocjs.append("<include name=\"" + js + "\" />").append("\r\n");
					}
					docscripts.append(tmpdocjs).append("\r\n");
					docscripts.append("</fileset>").append("\r\n");
					scripts.append(tmpscript).append("\r\n");
					scripts.append("</filelist>").append("\r\n");
					// tmpscript is appended twice on purpose, so the release and debug lists
					// always name the same files.
					debugscripts.append(tmpscript).append("\r\n");
					debugscripts.append("</filelist>").append("\r\n");
				}
				miniJsSources.append(tmpmiijs);
				miniJsSources.append("</filelist>\r\n");
				miniJsSources.append("<arg line=\"-jar\" />\r\n");
				miniJsSources.append("<arg path=\"${yuicompressor}\" />\r\n");
				miniJsSources.append("<arg line=\"--charset utf-8\" />\r\n");
				miniJsSources.append("<arg value=\"--type\" />\r\n");
				miniJsSources.append("<arg value=\"js\" />\r\n");
				miniJsSources.append("<arg value=\"-o\" />\r\n");
				miniJsSources.append("<targetfile />\r\n");
				miniJsSources.append(
						"<mapper type=\"glob\" from=\"*.js\" to=\"*.js\" />\r\n");
				miniJsSources.append("</apply>\r\n");
			}
		}
	}

	// 创建目录工作空间
	private static File mkdir(String targetDir, String libName) {
		// 文档目录
		File documentation = new File(targetDir + "/documentation");
		if (!documentation.exists()) {
			documentation.mkdir();
		}
		// release阶段js原有阶段
		File mini = new File(targetDir + "/build/scripts/min");
		if (!mini.exists()) {
			mini.mkdirs();
		}
		// release阶段css原有阶段
		File concat = new File(targetDir + "/build/css/concat");
		if (!concat.exists()) {
			concat.mkdirs();
		}
		// 插件目录
		File plugins = new File(targetDir + "/build/plugins");
		if (!plugins.exists()) {
			// mkdir creates no parents, so these two webapp folders and the plugins folder are
			// made only if their parent folders already exist. A failure is silent.
			plugins.mkdir();
		}
		// resouces目录
		File webappComp = new File(targetDir + "/src/main/webapp/components");
		if (!webappComp.exists()) {
			webappComp.mkdir();
		}

		// views目录
		File viewComp = new File(targetDir + "/src/main/webapp/WEB-INF/views/components");
		if (!viewComp.exists()) {
			viewComp.mkdir();
		}
		// Every jar gets its own build/<libName> folder. appendStr later walks these folders to
		// build the ant lists.
		File buildPath = new File(targetDir + "/build/" + libName);
		// 当前加载的目录如果存在则删除后重建
		if (buildPath.exists()) {
			buildPath.delete();
			buildPath.mkdir();
		} else {
			buildPath.mkdir();
		}
		// 创建scripts
		File scriptPath = new File(buildPath + "/" + "scripts");
		if (!scriptPath.exists()) {
			scriptPath.mkdir();
		}
		// 创建css
		File cssPath = new File(buildPath + "/" + "css");
		if (!cssPath.exists()) {
			cssPath.mkdir();
		}
		// 创建scripts/min
		File scriptMinPath = new File(buildPath + "/" + "scripts" + "/" + "min");
		if (!scriptMinPath.exists()) {
			scriptMinPath.mkdir();
		}
		// 创建css/concat
		File cssConcatPath = new File(buildPath + "/" + "css" + "/" + "concat");
		if (!cssConcatPath.exists()) {
			cssConcatPath.mkdir();
		}
		return buildPath;
	}
}
