/*
 * Builds throwaway component jars and descriptor text for tests. jar writes name/content pairs as
 * UTF-8 entries, and componentsXml produces a components.xml naming one namespace and the
 * namespaces it depends on.
 */
package com.wellebex.jresplus.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/** Writes component jars for the tests: name, content, name, content... */
public class JarMaker {

	public static File jar(File dir, String name, String... entries) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
		// Arguments are taken in pairs, so an odd count fails on the last name.
		for (int i = 0; i < entries.length; i += 2) {
			out.putNextEntry(new JarEntry(entries[i]));
			out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		out.close();
		return file;
	}

	public static String componentsXml(String namespace, String... dependencies) {
		// Values go in unescaped; componentsXml("grid", "base") yields namespace grid with one
		// dependency, base.
		StringBuilder xml = new StringBuilder("<components><namespace>" + namespace + "</namespace><dependencies>");
		for (String dep : dependencies) {
			xml.append("<dependency><namespace>").append(dep).append("</namespace></dependency>");
		}
		return xml.append("</dependencies></components>").toString();
	}
}
