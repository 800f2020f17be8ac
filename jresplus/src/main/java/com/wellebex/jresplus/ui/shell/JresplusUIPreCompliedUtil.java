/*
 * Command-line tool that writes an Ant build.xml for UI component libraries packed as jars. With
 * -f=true, main writes only a base template. Otherwise initComps opens each jar in the jar
 * directory whose name contains "components". For each one, readComponent parses
 * META-INF/components.xml, registers a CompLib in the static comps list and unpacks the jar into
 * build/<namespace>, and the jar's vm and js entries then go through ValidateUtil checks. After
 * every jar is read, the libraries are validated together, and appendStr walks the unpacked build
 * folder to build the list fragments that replace the template placeholders.
 */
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
import java.io.UncheckedIOException;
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

public class JresplusUIPreCompliedUtil {

	/**
	 * Filled by readComponent in the order the jars are listed, then handed as a whole to
	 * ValidateUtil.validateComponents.
	 */
	public static List<CompLib> comps = new ArrayList<CompLib>();
	public static List<CompLib> sortedComps = new ArrayList<CompLib>();
	/**
	 * Static and never reset in this class, so the same list goes to checkMacro for the vm entries
	 * of every jar.
	 */
	public static List<String> allLibComps = new ArrayList<String>();
	/**
	 * Likewise goes to checkScript for the js entries of every jar in the run.
	 */
	public static List<String> allScripts = new ArrayList<String>();

	/**
	 * 命令行入口，参数：-d=组件jar目录 -t=目标目录 -f=是否只生成基础build.xml
	 * 
	 * @throws DocumentException
	 */
	public static void main(String[] args) throws IOException, DocumentException {
		// Holds the directory that contains the component jars, set by -d or found below.
		String jarFile = null;
		String targetDir = null;
		boolean flag = false;
		// Each argument must be key=value, and only the text between the first and second '=' is
		// kept; for example, -t=a=b sets targetDir to "a".
		for (int i = 0; i < args.length; i++) {
			String item = args[i];
			String[] argsList = item.split("=");

			if ("-d".equals(argsList[0])) {
				jarFile = argsList[1];
			}

			if ("-t".equals(argsList[0])) {
				targetDir = argsList[1];
			}

			if ("-f".equals(argsList[0])) {
				// parseBoolean gives true only for "true" in any letter case, so -f=yes counts as
				// false.
				flag = Boolean.parseBoolean(argsList[1]);
			}
		}

		// Relative path, resolved against the working directory, so the default target is two
		// levels above where the tool is run.
		File file = new File("../../");

		if (targetDir == null) {
			targetDir = file.getPath();
		}

		// Without -d, the jar directory is the WEB-INF/lib of a folder under ../../target. If
		// several folders match, the last one listed wins.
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
								if (sec != null && "WEB-INF".equals(sec)) {
									// Gives a path ending in a slash, for example
									// ../../target/app/WEB-INF/lib/.
									jarFile = second.getPath() + "/" + sec + "/lib/";
								}
							}
						}
					}
				}
			}
		}

		// With -f=true no jar is read; only the base template is written to targetDir/build.xml.
		if (flag) {
			String buildFilePath = targetDir + "/build.xml";
			File buildFile = new File(buildFilePath);

			if (!buildFile.exists()) {
				buildFile.createNewFile();
			}

			String content = BuildContent.getBaseBuildContent();
			FileUtil.createFile(buildFilePath, content);
		} else {
			// initComps needs a non-null directory path, because new File(null) throws
			// NullPointerException.
			initComps(jarFile, targetDir);
		}
	}

	/**
	 * 读取组件库描述文件并解压组件库jar
	 * 
	 * @throws DocumentException
	 */
	public static String readComponent(InputStream in, File jarDir, String targetDir) throws DocumentException,
			FileNotFoundException {
		// The caller keeps ownership of the stream, and jarDir is the jar file itself, whose name
		// becomes the alias.
		SAXReader reader = new SAXReader();
		// 不解析外部实体
		try {
			// Turning off external entities and external DTD loading stops the parse from reading
			// files or URLs named inside the descriptor.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// 解析器不支持该特性时沿用默认设置
		}
		Document document = reader.read(in);
		Element root = document.getRootElement();

		// elementTextTrim returns null when the child element is missing, which the check below
		// turns into a RuntimeException for namespace.
		String libName = root.elementTextTrim("namespace");
		String third = root.elementTextTrim("third");

		// 组件信息
		CompLib lib = new CompLib();

		// 设置组件名、文件路径
		if (libName == null) {
			throw new RuntimeException("每个组件库都必须有且仅有一个name，请检查并设置");
		}
		lib.setLibName(libName);
		// The alias keeps the extension; for example, ui-components.jar gives the alias
		// "ui-components.jar".
		lib.setLibAlias(jarDir.getName());

		// 设置是否是第三方组件
		if (third != null && "true".equals(third.toLowerCase())) {
			// third is compared in lower case, so "TRUE" or "True" also set the flag; any other
			// value leaves the CompLib default.
			lib.setThird(true);
		}

		// 组件依赖
		Element dependencies = root.element("dependencies");
		// Without a dependencies element, setDependents is not called, while an empty dependencies
		// element yields an empty list.
		List<Element> depEls = (dependencies != null) ? dependencies.elements("dependency") : null;
		if (depEls != null) {
			List<CompLib> depList = new ArrayList<CompLib>();
			for (Element dep : depEls) {
				// Each dependency is recorded only by its namespace; a dependency without one gets
				// a null name.
				CompLib depComp = new CompLib(dep.elementTextTrim("namespace"));
				depList.add(depComp);
			}
			lib.setDependents(depList);
		}

		// The library is registered before unpacking. A failed unpack stops the run.
		comps.add(lib);

		// mkdir also makes sure the shared output folders exist and empties any earlier
		// build/<libName> folder before the unpack.
		File buildPath = mkdir(targetDir, libName);

		// 解压所有文件
		try {
			JarFileUtil.uncompress(jarDir, buildPath);
		} catch (IOException e) {
			// Wrapping is needed because this method declares only DocumentException and
			// FileNotFoundException.
			throw new UncheckedIOException(e);
		}

		System.out.println("加载组件库：" + libName + " 完成");

		// The namespace is returned so initComps can tag the remaining entries of this jar with
		// it.
		return libName;
	}

	/*
	 * 读取jar包并进行验证. 
	 * 第一层循环jar包
	 * 第二层循环components组件文件以及相关vm文件
	 */
	@SuppressWarnings("unchecked")
	private static void initComps(String jarFile, String targetDir) throws IOException, DocumentException,
			FileNotFoundException {
		// If this directory does not exist, nothing is read or validated and no build.xml is
		// written.
		File srcFile = new File(jarFile);

		// These lists and maps are created once per run and passed to every check call for every
		// jar.
		List<String> vmList = new ArrayList<String>();
		Map<String, String> vmMap = new HashMap<String, String>();

		List<String> jsList = new ArrayList<String>();
		Map<String, String> jsMap = new HashMap<String, String>();

		if (srcFile.exists()) {
			String[] filelist = srcFile.list();
			// Only plain files whose names contain "components" are opened as jars, for example
			// ui-components.jar, in the order File.list gives.
			for (int i = 0; i < filelist.length; i++) {
				File file = new File(srcFile, filelist[i]);
				if (!file.isDirectory() && file.getName().indexOf("components") != -1) {
					File src = new File(srcFile, file.getName());
					JarFile jfInst = new JarFile(src);
					try {
						// 只处理一个组件库的资源
						String compName = null;
						Enumeration<JarEntry> enumEntry = jfInst.entries();

						// compName stays null until META-INF/components.xml comes up in the
						// enumeration, so vm and js entries placed before it in the jar are not
						// checked.
						while (enumEntry.hasMoreElements()) {
							JarEntry jarEntry = enumEntry.nextElement();
							String entryName = jarEntry.getName();

							if (jarEntry.isDirectory())
								continue;

							if ("META-INF/components.xml".equals(entryName)) {
								InputStream in = jfInst.getInputStream(jarEntry);
								// readComponent registers the library and unpacks the whole jar
								// while this enumeration goes on.
								compName = readComponent(in, src, targetDir);
							}

							if (compName != null) {
								// Both tests match substrings, so public/vm/grid.VM qualifies
								// because the name is lower-cased first.
								if (entryName.contains("public/vm") && entryName.toLowerCase().contains(".vm")) {
									ValidateUtil.checkMacro(targetDir, vmList, vmMap, compName, entryName, allLibComps);
								}
								
								// The ".js" test is also a substring match, so
								// public/scripts/data.json qualifies too.
								if (entryName.contains("public/scripts") && entryName.toLowerCase().contains(".js")) {
									ValidateUtil.checkScript(targetDir, jsList, jsMap, compName, entryName, allScripts, true);
								}
							}
						}
					} finally {
						// also closes the entry streams
						jfInst.close();
					}
				}
			}
			//组件内部校验
			ValidateUtil.validateComponents(comps);
			
			// Eight fragments, one for each placeholder that is replaced in the template below.
			StringBuffer csss = new StringBuffer();
			StringBuffer vms = new StringBuffer();
			StringBuffer scripts = new StringBuffer();
			StringBuffer docscripts = new StringBuffer();
			StringBuffer copySources = new StringBuffer();
			StringBuffer pluginSources = new StringBuffer();
			StringBuffer miniJsSources = new StringBuffer();
			StringBuffer debugscripts = new StringBuffer();
			
			// appendStr reads whatever folders exist under build on disk, so a library folder left
			// from an earlier run is listed even if no jar this run unpacked it.
			appendStr(targetDir, csss, vms, scripts, debugscripts, docscripts,copySources,pluginSources,miniJsSources);
			
			String buildFilePath = targetDir + "/build.xml";
			File buildFile = new File(buildFilePath);

			if (!buildFile.exists()) {
				buildFile.createNewFile();
			}

			// String.replace swaps every literal occurrence of a placeholder; a placeholder absent
			// from the template leaves its fragment unused.
			String content = BuildContent.getBuildContent();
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
	 * 按build目录下各组件库的资源生成build.xml中的各列表片段
	 */
	private static void appendStr(String targetDir, StringBuffer csss, StringBuffer vms, StringBuffer scripts, StringBuffer debugscripts,
			StringBuffer docscripts,StringBuffer copySources,StringBuffer pluginSources,StringBuffer miniJsSources) {
		// If the build folder is missing, every fragment stays empty.
		File build = new File(targetDir + "/build");
		if (build.exists()) {
			String[] buildList = build.list();
			// Every entry under build is treated as a library, except the shared scripts, css
			// and plugins folders that mkdir creates.
			for (String item : buildList) {
				if ("scripts".equals(item) || "css".equals(item) || "plugins".equals(item)) {
					continue;
				}
				File itemFile = new File(targetDir + "/build/scripts/min/" + item);
				if (!itemFile.exists()) {
					itemFile.mkdirs();
				}
				File copyPath = new File(build.getPath() + "/"+item+"/resources");
				File pluginPath = new File(build.getPath() + "/"+item+"/plugins");
				// Each library gets one apply element that runs java -jar on ${yuicompressor} over
				// its public/scripts files and writes each .js under the same name to
				// ${js_minify}/<item>; the element is opened here and closed after the script
				// list.
				miniJsSources.append("<apply executable=\"java\" dest=\"${js_minify}/"+item+"\" parallel=\"false\" failonerror=\"true\" append=\"false\" force=\"true\">\r\n");
				miniJsSources.append("<filelist dir=\"${root_path}/build/"+item+"/public/scripts\">\r\n");
				
				// The plugins and resources folders go in as whole filesets, and only when they
				// exist.
				if (pluginPath.exists()) {
					pluginSources.append("<fileset dir=\"${root_path}/build/"+item+"/plugins/\" />\r\n");
				}
				if (copyPath.exists()) {
					copySources.append("<fileset dir=\"${root_path}/build/"+item+"/resources/\" />\r\n");
				}
				
				File cssPath = new File(build.getPath() + "/"+item+"/public/css");
				if (cssPath.exists()) {
					// For build/ui/public/css holding a.css, this gives one filelist for that
					// folder with a single file entry named a.css.
					csss.append("<filelist dir=\"${root_path}/build/"+item+"/public/css" + "\">").append("\r\n");
					StringBuffer tmpCss = new StringBuffer();
					// list returns every name in the folder, subfolders included, and each is
					// written as a file entry.
					String[] csslist = cssPath.list();
					for (String css : csslist) {
						tmpCss.append("<file name=\""+css + "\" />").append("\r\n");
					}
					csss.append(tmpCss).append("\r\n");
					csss.append("</filelist>");
				}
				
				File vmPath = new File(build.getPath() + "/"+item+ "/public/vm");
				
				if (vmPath.exists()) {
					String[] vmlist = vmPath.list();
					for (String vm : vmlist) {
						// Each vm name becomes a full path element, for example
						// ${root_path}/build/ui/public/vm/grid.vm.
						vms.append("<path path=\"${root_path}/build/"+item + "/public/vm/" + vm + "\" />").append("\r\n");
					}
				}
				
				File jsPath = new File(build.getPath() + "/"+item+ "/public/scripts");
				StringBuffer tmpdocjs = new StringBuffer();
				StringBuffer tmpscript = new StringBuffer();
				StringBuffer tmpminijs = new StringBuffer();
				// A scripts folder that is missing or empty adds no doc, script or debug list, but
				// the apply element is still closed with an empty filelist.
				if (jsPath.exists()&&jsPath.list().length>0) {
					docscripts.append("<fileset dir=\"${root_path}/build/"+item+ "/public/scripts\">").append("\r\n");
					// scripts lists the minified copies under ${js_minify}/<item>, while
					// debugscripts lists the same names in the unpacked source folder.
					scripts.append("<filelist dir=\"${js_minify}/"+item+"\">").append("\r\n");
					debugscripts.append("<filelist dir=\"${root_path}/build/"+item+ "/public/scripts\">").append("\r\n");
					String[] jslist = jsPath.list();
					for (String js : jslist) {
						 // Each name is written three ways: as file entries for the minify and
						 // script lists, and as an include pattern for the doc fileset.
						 tmpminijs.append("<file name=\""+js + "\" />").append("\r\n");
						 tmpscript.append("<file name=\""+js + "\" />").append("\r\n");
						 tmpdocjs.append("<include name=\""+js + "\" />").append("\r\n");
					}
					docscripts.append(tmpdocjs).append("\r\n");
					docscripts.append("</fileset>").append("\r\n");
					scripts.append(tmpscript).append("\r\n");
					scripts.append("</filelist>").append("\r\n");
					// tmpscript goes into both scripts and debugscripts, so the two lists always
					// hold the same names.
					debugscripts.append(tmpscript).append("\r\n");
					debugscripts.append("</filelist>").append("\r\n");
				}
				miniJsSources.append(tmpminijs);
				miniJsSources.append("</filelist>\r\n");
				miniJsSources.append("<arg line=\"-jar\" />\r\n");
				miniJsSources.append("<arg path=\"${yuicompressor}\" />\r\n");
				miniJsSources.append("<arg line=\"--charset utf-8\" />\r\n");
				miniJsSources.append("<arg value=\"--type\" />\r\n");
				miniJsSources.append("<arg value=\"js\" />\r\n");
				miniJsSources.append("<arg value=\"-o\" />\r\n");
				miniJsSources.append("<targetfile />\r\n");
				miniJsSources.append("<mapper type=\"glob\" from=\"*.js\" to=\"*.js\" />\r\n");
				miniJsSources.append("</apply>\r\n");
			}
		}
	}

	/*
	 * 创建build文件夹
	 */
	private static File mkdir(String targetDir, String libName) {
		// The shared folders are checked on every call; documentation, plugins and the two webapp
		// folders use mkdir, which fails quietly if the parent is missing, while min and concat
		// use mkdirs.
		File documentation = new File(targetDir + "/documentation");
		if (!documentation.exists()) {
			documentation.mkdir();
		}
		File mini = new File(targetDir + "/build/scripts/min");
		if (!mini.exists()) {
			mini.mkdirs();
		}
		File concat = new File(targetDir + "/build/css/concat");
		if (!concat.exists()) {
			concat.mkdirs();
		}
		
		File plugins = new File(targetDir + "/build/plugins");
		if (!plugins.exists()) {
			plugins.mkdir();
		}
		
		File webappComp = new File(targetDir + "/src/main/webapp/components");
		if (!webappComp.exists()) {
			webappComp.mkdir();
		}
		
		File viewComp = new File(targetDir + "/src/main/webapp/WEB-INF/views/components");
		if (!viewComp.exists()) {
			viewComp.mkdir();
		}
		
		// Each library gets its own build/libName folder, emptied of an earlier run's files. This
		// folder is returned as the destination for unpacking the jar.
		File buildPath = new File(targetDir + "/build/" + libName);
		if (buildPath.exists()) {
			FileUtil.delFolder(buildPath.getPath());
			buildPath.mkdir();
		} else {
			buildPath.mkdir();
		}

		// Parents are created before children here because mkdir does not create missing parent
		// folders.
		File scriptPath = new File(buildPath + "/scripts");
		if (!scriptPath.exists()) {
			scriptPath.mkdir();
		}
		
		File cssPath = new File(buildPath + "/css");
		if (!cssPath.exists()) {
			cssPath.mkdir();
		}
		File scriptMinPath = new File(buildPath + "/scripts/min");
		if (!scriptMinPath.exists()) {
			scriptMinPath.mkdir();
		}
		File cssConcatPath = new File(buildPath + "/css/concat");
		if (!cssConcatPath.exists()) {
			cssConcatPath.mkdir();
		}

		return buildPath;
	}
}
