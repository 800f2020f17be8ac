/*
 * Finds the project's WEB-INF/views directory two levels above the working directory, clears and
 * recreates its runtime folder, copies screen into it, reads screen and layout, then merges them
 * through FileUtil calls in that order.
 */
package com.wellebex.jresplus.web.velocity.shell;

import com.wellebex.jresplus.web.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * 将screen拷贝到runtime目录，并组合layout和screen中的视图
 */
public class VmMergeUtil {
	public static void main(String[] args) {
		// The relative path resolves against the process working directory, so views is found only
		// when the tool runs two levels below the project root.
		String parentPath = "../../";
		File parentFile = new File(parentPath);
		String rootPath = null;
		// 相对路径指向工程目录
		if (parentFile.exists()) {
			//根据项目目录结构直接找到webapp路径
			String[] filelist = parentFile.list();
			if (filelist != null) {
				for (String item : filelist) {
					if ("src".equals(item)) {
						File viewFile = new File(parentFile.getPath()
								+ "/src/main/webapp/WEB-INF/views/");
						if (viewFile.exists()) {
							rootPath = viewFile.getPath() + "/";
						}
					}
				}
			}
		}
		// When no views directory was found, the method returns without touching any files.
		if(rootPath==null)return;

		String screen=rootPath+"screen";
		
		String runtime=rootPath+"runtime/";
		
		// 先清空runtime
		FileUtil.delFolder(runtime);
		
		// 创建文件夹
		File runtimeDirectory = new File(runtime);
		// mkdir creates only the last directory, which works because views was confirmed to exist
		// above.
		if (!runtimeDirectory.exists()) runtimeDirectory.mkdir();
			
		try {
			// screen拷贝runtime中
			FileUtil.copyDirectiory(screen,runtime);
			
			/**
			 * 读取screen和layout
			 */
			FileUtil.readScreenAndLayout(rootPath);
		
		} catch (IOException e) {
			// A failed copy or read stops the run before merging.
			throw new UncheckedIOException(e);
		}
		
		/**
		 * 组合screen中和layout中文件
		 */
		FileUtil.mergeScreenAndLayout(screen,rootPath);
	}
}
