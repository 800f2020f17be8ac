/*
 * Builds a temporary project containing two layouts, two screens and a stale runtime file, then
 * runs VmMergeUtil in a separate JVM with the current classpath and tools/bin as its working
 * directory. It expects exit code 0, screens wrapped in default.vm or the layout they name, and
 * the stale file removed.
 */
package com.wellebex.jresplus.web.velocity.shell;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.testng.annotations.Test;

public class VmMergeUtilTest {

	private static void write(File root, String path, String content) throws Exception {
		File file = new File(root, path);
		// Creates nested folders such as screen/user before writing the file.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File root, String path) throws Exception {
		return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void mergesScreensIntoLayouts() throws Exception {
		File project = Files.createTempDirectory("project").toFile();
		File views = new File(project, "src/main/webapp/WEB-INF/views");
		write(views, "layout/default.vm", "<body>$screen_content</body>");
		write(views, "layout/admin.vm", "<admin>$screen_content</admin>");
		write(views, "screen/index.vm", "index");
		write(views, "screen/user/list.vm", "#set($layout = \"admin.vm\")list");
		write(views, "runtime/stale.vm", "old");
		File start = new File(project, "tools/bin");
		start.mkdirs();

		String java = System.getProperty("java.home") + "/bin/java";
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				VmMergeUtil.class.getName()).directory(start).inheritIO().start();
		// A non-zero exit fails the test before any output is checked.
		assertEquals(process.waitFor(), 0);

		assertEquals(read(views, "runtime/index.vm"), "<body>index</body>");
		// The #set line stays in the output, since only $screen_content is replaced.
		assertEquals(read(views, "runtime/user/list.vm"), "<admin>#set($layout = \"admin.vm\")list</admin>");
		assertFalse(new File(views, "runtime/stale.vm").exists());
	}
}
