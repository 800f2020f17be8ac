/*
 * Helpers for view merging: readScreenAndLayout fills the shared static maps with every file under
 * root/screen and root/layout, keyed by relative path. mergeScreenAndLayout then writes each
 * screen wrapped in its layout under runtime, so a read must come first. The copy and delete
 * methods recurse over directory trees on their own.
 */
package com.wellebex.jresplus.web.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件工具类，视图合并时读取screen和layout，并把screen组合进其layout
 */
public class FileUtil {

	/** screen相对路径与内容，由readScreenAndLayout读取 */
	public static Map<String, String> screenMap = new LinkedHashMap<String, String>();
	/** layout相对路径与内容 */
	public static Map<String, String> layoutMap = new LinkedHashMap<String, String>();

	/**
	 * Captures the layout name from a Velocity line such as #set($layout = "admin.vm"), with
	 * spaces and either quote allowed.
	 */
	private static final Pattern LAYOUT = Pattern.compile("#set\\s*\\(\\s*\\$layout\\s*=\\s*[\"']([^\"']+)[\"']\\s*\\)");
	private static final String DEFAULT_LAYOUT = "default.vm";
	private static final String SCREEN_CONTENT = "$screen_content";

	/**
	 * 删除文件夹及其中的全部内容
	 */
	public static void delFolder(String folderPath) {
		File folder = new File(folderPath);
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				delFolder(child.getPath());
			}
		}
		// Children are deleted first because a directory is removed only when it is empty.
		folder.delete();
	}

	/**
	 * 复制文件夹，目标文件夹不存在时创建
	 */
	public static void copyDirectiory(String sourceDir, String targetDir) throws IOException {
		File[] children = new File(sourceDir).listFiles();
		if (children == null) {
			return;
		}
		// A missing or unlistable source returns before this point, so no target is made, while an
		// empty source still yields an empty target folder.
		new File(targetDir).mkdirs();
		for (File child : children) {
			File target = new File(targetDir, child.getName());
			if (child.isDirectory()) {
				copyDirectiory(child.getPath(), target.getPath());
			} else {
				Files.copy(child.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * 读取rootPath下screen和layout中的视图
	 */
	public static void readScreenAndLayout(String rootPath) throws IOException {
		screenMap.clear();
		layoutMap.clear();
		readFiles(new File(rootPath, "screen"), "", screenMap);
		readFiles(new File(rootPath, "layout"), "", layoutMap);
	}

	private static void readFiles(File dir, String prefix, Map<String, String> map) throws IOException {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				readFiles(child, prefix + child.getName() + "/", map);
			} else {
				map.put(prefix + child.getName(), new String(Files.readAllBytes(child.toPath()), StandardCharsets.UTF_8));
			}
		}
	}

	/**
	 * 把每个screen组合进它设置的layout（未设置时为default.vm），写到runtime中；没有layout的screen保持拷贝的内容
	 */
	public static void mergeScreenAndLayout(String screen, String rootPath) {
		for (Map.Entry<String, String> entry : screenMap.entrySet()) {
			String content = entry.getValue();
			Matcher matcher = LAYOUT.matcher(content);
			// The first match wins; a screen naming an unknown layout, or having none when
			// default.vm is absent, is skipped.
			String layout = layoutMap.get(matcher.find() ? matcher.group(1) : DEFAULT_LAYOUT);
			if (layout == null) {
				continue;
			}
			// rootPath is concatenated directly, so it needs a trailing separator, and the parent
			// folders under runtime must already exist or the write fails and is only printed.
			File target = new File(rootPath + "runtime/" + entry.getKey());
			try {
				// Every literal $screen_content is replaced, so "<body>$screen_content</body>"
				// with "index" gives "<body>index</body>".
				Files.write(target.toPath(), layout.replace(SCREEN_CONTENT, content).getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
