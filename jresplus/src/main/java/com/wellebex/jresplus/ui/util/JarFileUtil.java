/*
 * Extracts every entry of a jar under a target folder, keeping each entry's relative path,
 * creating folders as needed and overwriting files already there. The jar and each entry stream
 * are closed even when a copy throws.
 */
package com.wellebex.jresplus.ui.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * jar包工具类
 */
public class JarFileUtil {

	/**
	 * 把jar包中的全部文件解压到目标目录
	 */
	public static void uncompress(File jarFile, File targetDir) throws IOException {
		JarFile jar = new JarFile(jarFile);
		try {
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				File target = new File(targetDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Jars may list a file without a separate entry for its folder, so the parent is
				// created here as well.
				target.getParentFile().mkdirs();
				InputStream in = jar.getInputStream(entry);
				try {
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
			}
		} finally {
			jar.close();
		}
	}
}
