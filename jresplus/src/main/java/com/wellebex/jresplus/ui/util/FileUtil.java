/*
 * Writes a string to a path as UTF-8, replacing earlier content, after creating any missing parent
 * folders.
 */
package com.wellebex.jresplus.ui.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 组件文件工具类，删除和复制文件夹沿用web的FileUtil
 */
public class FileUtil extends com.wellebex.jresplus.web.util.FileUtil {

	/**
	 * 以UTF-8写入文件内容，文件已存在时覆盖
	 */
	public static void createFile(String path, String content) {
		File file = new File(path);
		// A bare name such as "a.txt" has no parent, so it is written in the working directory.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
