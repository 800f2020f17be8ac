/*
 * At servlet start-up, unpacks each component jar under WEB-INF/lib into a build folder, merges
 * the unpacked scripts, stylesheets and vm templates into shared output files, then deletes the
 * build folder. contextInitialized drives the order: an optional development step copies vm files
 * from a source tree and patches the velocimacro library property, initComps scans the jars,
 * readComponent parses each jar's descriptor, registers it in comps and unpacks it, and the merge
 * step reads the unpacked folders. The public lists are filled during the scan and handed to the
 * validation helpers.
 */
package com.wellebex.jresplus.ui.web;

import com.wellebex.jresplus.common.util.StringUtil;
import com.wellebex.jresplus.ui.jcomb.Combiner;
import com.wellebex.jresplus.ui.jcomb.CombinerException;
import com.wellebex.jresplus.ui.jcomb.CompLib;
import com.wellebex.jresplus.ui.jcomb.Compressor;
import com.wellebex.jresplus.ui.util.FileUtil;
import com.wellebex.jresplus.ui.util.JarFileUtil;
import com.wellebex.jresplus.ui.util.ValidateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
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

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * <B>类名称：</B>UIComponentListener<BR>
 * <B>概要说明：</B>组件加载器<BR>
 * 
 */

public class UIComponentListener implements ServletContextListener {

	/**
	 * 存放已经加载的组件信息
	 */
	public List<CompLib> comps = new ArrayList<CompLib>();
	/**
	 * 依赖排序组件信息
	 */
	public List<CompLib> sortedComps = new ArrayList<CompLib>();

	/**
	 * 存放全部组件库
	 */
	public List<String> allLibComps = new ArrayList<String>();

    /**
     * 存放全部脚本
     */
    public List<String> allScripts = new ArrayList<String>();

	/**
	 * compManageFlag "0" skips everything, "2" adds the source-tree copy step first, and any other
	 * value, including none, goes straight to loading and merging.
	 */
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		//是否启用组件合并的压缩
		String enable = sce.getServletContext().getInitParameter("compManageFlag");
		if(StringUtil.equals("0", enable)){
			// Releases the shared lists and returns before any jar is read.
			destroy();
			return;
		}
		if (StringUtil.equals("2", enable)) {
			String publicVm = sce.getServletContext().getRealPath("");
			// The project root is taken as three levels above the webapp's real path, and the copy
			// step runs only when that folder lists an entry named src.
			File vmPath = new File(publicVm + "../../../");
			if (vmPath.exists()) {
				String[] list = vmPath.list();
				if (list!=null) {
					for (String item : list) {
						if (StringUtil.equals("src", item)) {
							// copy组件库中components文件夹到views，可以直接引用整体vm
							File srcPath = new File(vmPath.getPath() + "/src/main/webapp/public/vm");
							// Builds a comma-prefixed list such as
							// ",components/a.vm,components/b.vm" that is later appended to the
							// velocimacro library line.
							StringBuffer vms=new StringBuffer();

							//copy location中的vm文件然后重新被velocity解析识别
							if (srcPath.exists()) {
								String[] vmlist = srcPath.list();
								if (vmlist!=null) {    //防止没有vm，而发生空指针
									for (String vm : vmlist) {
										// contains is used, so a name holding .vm anywhere is
										// included.
										if(vm.contains(".vm")){
											vms.append(",").append("components/" + vm);
										}
									}
								}
								try {
									// A failed copy is only printed; the property patch below
									// still runs.
									FileUtil.copyDirectiory(srcPath.getPath(),publicVm + "/WEB-INF/views/components");
								} catch (IOException e) {
									e.printStackTrace();
								}

								//添加reload location /WEB-INF/views/components/*.vm
								String jresConfigLocation = sce.getServletContext().getInitParameter("JresConfigLocation");
								if(StringUtil.isNotBlank(jresConfigLocation)){
									// JresConfigLocation is a comma-separated list of paths
									// relative to the webapp root; only the first file whose text
									// mentions velocity.velocimacro.library is patched.
									String[] props = jresConfigLocation.split(",");
									String macroProPath = null;
									if(props!=null){
										for (String pro : props) {
											// With a null flag the file comes back joined on one
											// line, or null if it is missing or a directory, which
											// is enough for the substring test.
											String content = bufferedReader(publicVm+"/"+pro,null,null);
											if(content!=null && content.indexOf("velocity.velocimacro.library")!=-1){
												macroProPath = publicVm+"/"+pro;
												break;
											}
										}
										if(macroProPath!=null){
											//修改velocity.properties文件
											String content = bufferedReader(macroProPath,true,(vms.toString()));
											FileUtil.createFile(macroProPath, content);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		String targetDir = sce.getServletContext().getRealPath("");
		// initComps builds each jar path by plain string concatenation, so the trailing slash
		// added below is needed.
		String jarDir = sce.getServletContext().getRealPath("/WEB-INF/lib/");
		
		//加载组件
		try {
			// Checked errors are wrapped so a bad jar or descriptor stops the context from
			// starting.
			initComps(jarDir + "/",targetDir);
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (DocumentException e) {
			throw new IllegalStateException(e);
		}
		
		//开始合并压缩到components
		long startTime= System.currentTimeMillis();
		Combiner combiner=new Combiner();
		combiner.setCharset("UTF-8");
		// The Compressor writes the css and minified js outputs and the Combiner writes the vm and
		// debug-script outputs, all as UTF-8.
		Compressor compressor=new Compressor();
		compressor.setCharset("UTF-8");
		List<InputStream> scriptIns=new ArrayList<InputStream>();
		List<InputStream> scriptDebugIns=new ArrayList<InputStream>();
		List<InputStream> cssIns=new ArrayList<InputStream>();
		List<InputStream> vmIns=new ArrayList<InputStream>();
		// Holds one build/<libName> folder per library, created by readComponent during initComps.
		File buildPath = new File(targetDir+"/build/");
		if(buildPath.exists()){
			String[] filelist = buildPath.list();
			for (int i = 0; i < filelist.length; i++) {
				File file = new File(buildPath+"/"+filelist[i]);
				if (file.exists()) {
					File scriptPath = new File(file.getPath()+"/public/scripts/");
					if(scriptPath.exists()){
						String[] scriptList = scriptPath.list();
						for(String js : scriptList){
							File f = new File(scriptPath.getPath()+"/"+js);
							try {
								InputStream in = new FileInputStream(f);
								// Each script is opened twice because the two lists are consumed
								// by separate calls, one writing components.js and one
								// components-debug.js.
								InputStream debugin=new FileInputStream(f);
								scriptIns.add(in);
								scriptDebugIns.add(debugin);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
					File cssPath = new File(file.getPath()+"/public/css/");
					if(cssPath.exists()){
						String[] cssList = cssPath.list();
						for(String css : cssList){
							File f = new File(cssPath.getPath()+"/"+css);
							try {
								InputStream in = new FileInputStream(f);
								cssIns.add(in);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
					File vmPath = new File(file.getPath()+"/public/vm/");
					if(vmPath.exists()){
						String[] vmList = vmPath.list();
						for(String vm : vmList){
							File f = new File(vmPath.getPath()+"/"+vm);
							try {
								InputStream in = new FileInputStream(f);
								vmIns.add(in);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
					
					//copy创建的build文件到plugins,resources目录
					try {
						// Each library's plugins folder goes to the shared plugins folder and its
						// resources folder to components.
						FileUtil.copyDirectiory(file.getPath()+"/plugins/", targetDir+"/plugins/");
						FileUtil.copyDirectiory(file.getPath()+"/resources/", targetDir+"/components/");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		try {
			// Each output is written only when its list has at least one stream, so an empty
			// category leaves its file untouched.
			if(cssIns.size()>0){
				// The same compressor serves css and js, so its type and write path must be set
				// before every processIns call.
				compressor.setType("css");
				compressor.setWritePath(sce.getServletContext().getRealPath("/components/components.css"));
				compressor.processIns(cssIns);
			}
			if(vmIns.size()>0){
				combiner.setWritePath(sce.getServletContext().getRealPath("/WEB-INF/views/components/components.vm"));
				combiner.processIns(vmIns);
			}
			if(scriptIns.size()>0){
				compressor.setType("js");
				compressor.setWritePath(sce.getServletContext().getRealPath("/components/components.js"));
				compressor.processIns(scriptIns);
			}
			if(scriptDebugIns.size()>0){
				combiner.setWritePath(sce.getServletContext().getRealPath("/components/components-debug.js"));
				combiner.processIns(scriptDebugIns);
			}
			long endTime= System.currentTimeMillis();
			System.out.println("组件合并压缩时间： "+(endTime-startTime)+"ms");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CombinerException e) {
			e.printStackTrace();
		}

		//清除临时变量
		System.gc();
		// Drops the stream lists before the build folder is deleted.
		scriptIns = null;
		scriptDebugIns = null;
		cssIns = null;
		vmIns = null;
		//删除临时文件包
		FileUtil.delFolder(targetDir+"/build");
	}

    /**
     * 读取文件内容，文件不存在或为目录时返回null
     *
     * @param path
     * @param isReplace
     * @param content
     * @return
     */
    private String bufferedReader(String path,Boolean isReplace,String content){
    	// With isReplace null or false, lines are joined with one space and no line breaks; with
    	// isReplace true, each line keeps a trailing space plus CRLF and the library line also
    	// gets content.
    	File file = new File(path);
    	if(file.exists() && !file.isDirectory()){
    		BufferedReader br = null;
    		String temp = null;
    		StringBuffer sb = new StringBuffer();
    		try {
				br = new BufferedReader(new FileReader(file));
				temp = br.readLine();
				while(temp != null){
					//将文件数据存储到sb中
					if(isReplace!=null && isReplace){
						// A line that already lists the vm files is kept as it is.
						if(temp.indexOf("velocity.velocimacro.library")!=-1 && temp.indexOf(content)==-1){
							// For example "velocity.velocimacro.library = a.vm" with content
							// ",components/x.vm" becomes "velocity.velocimacro.library = a.vm
							// ,components/x.vm".
							sb.append(temp+" ").append(content).append("\r\n");
						}else{
							sb.append(temp+" ").append("\r\n");
						}
					}else{
						sb.append(temp+" ");
					}
					
					//移动指针
					temp = br.readLine();
				}
			} catch (FileNotFoundException e) {
				// Read errors are printed and whatever was read before them is returned.
				e.printStackTrace();
			} catch(IOException e){
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
    		return sb.toString();
    	}
    	return null;
    }



	/**
	 * Parses META-INF/components.xml: namespace is required, the alias attribute and the third
	 * element are optional, and each dependency keeps only its namespace.
	 */
	private String readComponent(InputStream in, File jarDir, String targetDir) throws DocumentException,
			FileNotFoundException {
		SAXReader reader = new SAXReader();
		Document document = reader.read(in);
		Element root = document.getRootElement();

		String libName = root.elementTextTrim("namespace");
		String third = root.elementTextTrim("third");
		String libAlias = root.attributeValue("alias");
		CompLib lib = new CompLib();
		// A missing namespace element throws and aborts start-up through contextInitialized.
		if (libName == null) {
			throw new RuntimeException("组件命名空间必须填写，每个组件库都必须有且仅有一个namespace，请检查并设置");
		}
		lib.setLibName(libName);
		if(libAlias!=null){
			lib.setLibAlias(libAlias);
		}
		if (third != null) {
			// The third value is compared case-insensitively; anything other than true leaves the
			// CompLib default.
			if ("true".equals(third.toLowerCase())) {
				lib.setThird(true);
			}
		}

		// 读取依赖组件
		Element dependencies = root.element("dependencies");
		// Dependents are set only when a dependencies element exists.
		List<Element> depEls = dependencies != null ? dependencies.elements("dependency") : null;
		if (depEls != null) {
			List<CompLib> depList = new ArrayList<CompLib>();
			for (Element dep : depEls) {
				CompLib depComp = new CompLib(dep.elementTextTrim("namespace"));
				depList.add(depComp);
			}
			lib.setDependents(depList);
		}

		// The library is registered before unpacking. A failed unpack stops the start.
		comps.add(lib);
		// mkdir prepares build/<libName> with scripts/min and css/concat beneath it.
		File buildPath = mkdir(targetDir, libName);
		try {
			// The merge step in contextInitialized later reads public/scripts, public/css and
			// public/vm from this folder.
			JarFileUtil.uncompress(jarDir, buildPath);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		System.out.println("加载组件库：" + libName + " 完成");
		// The returned name tags the jar's later entries for validation.
		return libName;
	}

	/**
	 * Only non-directory entries of jarFile whose names contain components are opened as jars.
	 */
	private void initComps(String jarFile, String targetDir) throws IOException, DocumentException,
			FileNotFoundException {
		// 提取资源文件
		File srcFile = new File(jarFile);
		// 资源统计
		List<String> vmList = new ArrayList<String>();
		// These collections live across the whole scan, so entries from every jar reach the same
		// lists and maps.
		Map<String, String> vmMap = new HashMap<String, String>();
		List<String> jsList = new ArrayList<String>();
		Map<String, String> jsMap = new HashMap<String, String>();

		// If the path is not a directory, nothing is loaded and no dependency check runs.
		if (srcFile.isDirectory()) {
			String[] filelist = srcFile.list();

			/**
			 * 循环处理组件jar包
			 */
			for (int i = 0; i < filelist.length; i++) {
				File file = new File(srcFile, filelist[i]);
				if (!file.isDirectory() && file.getName().indexOf("components") != -1) {
					// 获取jar包
					File src = new File(jarFile + file.getName());
					JarFile jfInst = new JarFile(src);
					try {
						Enumeration<JarEntry> enumEntry = jfInst.entries();

						String compName = null;
						while (enumEntry.hasMoreElements()) {
							JarEntry jarEntry = enumEntry.nextElement();
							String entryName = jarEntry.getName();

							if (jarEntry.isDirectory()) {
								continue;
							}

							// The descriptor sets compName, and it stays set for the remaining
							// entries of this jar.
							if ("META-INF/components.xml".equals(entryName)) {
								InputStream in = jfInst.getInputStream(jarEntry);
								compName = readComponent(in, src, targetDir);
							}
							
							// Entries met before the descriptor are skipped, so validation depends
							// on the jar's entry order.
							if (compName != null)  {
								// Suffixes are matched anywhere in the lower-cased name, under the
								// given public folders.
								if(entryName.contains("public/vm")&&entryName.toLowerCase().contains(".vm")){
									ValidateUtil.checkMacro(targetDir, vmList, vmMap, compName, entryName, allLibComps);
								}
								if(entryName.contains("public/scripts")&&entryName.toLowerCase().contains(".js")){
									ValidateUtil.checkScript(targetDir, jsList, jsMap, compName, entryName, allScripts,
											null);
								}
							}
						}
					} finally {
						// also closes the entry streams
						jfInst.close();
					}
				}
			}

			/* 组件依赖检查 */
			ValidateUtil.validateComponents(comps);
		}
	}

	/**
	 * 创建输出文件目录
	 * 
	 * @param targetDir
	 * @param libName
	 */
	private File mkdir(String targetDir, String libName) {
		// An existing folder is deleted and recreated; each subfolder is then created only if
		// absent.
		File buildPath = new File(targetDir + "/build/" + libName);
		if (buildPath.exists()) {
			buildPath.delete();
			buildPath.mkdir();
		} else {
			buildPath.mkdir();
		}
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

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// Releases the shared lists when the context shuts down.
		destroy();
	}

	private void destroy() {
		// Only allLibComps and sortedComps are nulled; comps and allScripts keep their contents.
		allLibComps = null;
		sortedComps = null;
		System.gc();
	}

}
