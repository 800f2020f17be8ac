/*
 * Runs the precompile tool's main on component jars built in a temp folder and checks what it
 * produces: the Ant build.xml, extracted component files, a jsdoc overview page and the dependency
 * link between components. Three tests cover the errors it throws for a missing overview folder, a
 * macro defined in two jars and a dependency no jar provides. The -d= argument gets the jar folder
 * and -t= the target folder, and -f=true gives a base-only build.xml. setUp gives each test a
 * fresh temp folder and empties the tool's static collections.
 */
package com.wellebex.jresplus.ui.shell;

import static com.wellebex.jresplus.ui.JarMaker.componentsXml;
import static com.wellebex.jresplus.ui.JarMaker.jar;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.dom4j.io.SAXReader;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class JresplusUIPreCompliedUtilTest {

	/**
	 * A new temp folder per test; nothing here deletes it afterwards.
	 */
	private File dir;

	@BeforeMethod
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("precompile").toFile();
		// main's collections are static and meant for one run per JVM
		JresplusUIPreCompliedUtil.comps.clear();
		JresplusUIPreCompliedUtil.allLibComps.clear();
		JresplusUIPreCompliedUtil.allScripts.clear();
	}

	/**
	 * Calls main in-process, so its exceptions reach expectThrows and the static collections can
	 * be inspected after the run.
	 */
	private void run(String... args) throws Exception {
		JresplusUIPreCompliedUtil.main(args);
	}

	@Test
	public void writesBuildXmlForDependentLibraries() throws Exception {
		File lib = new File(dir, "lib");
		// base declares no dependencies and supplies a vm macro, a css file, a script and a
		// resource, each of which is looked for in build.xml below.
		jar(lib, "base-components.jar", "META-INF/components.xml", componentsXml("base"),
				"public/vm/base.vm", "#macro(button $cfg)<button/>#end", "public/css/base.css", "a { color: red; }",
				"public/scripts/base.js", "Horn.Base = Horn.extend({});", "resources/img.png", "png");
		// grid depends on base, which gives the dependency link checked at the end.
		jar(lib, "grid-components.jar", "META-INF/components.xml", componentsXml("grid", "base"),
				"public/vm/grid.vm", "#macro(grid $cfg)<table/>#end");
		File target = new File(dir, "target");
		// The overview template folder must exist before the run; missingOverviewFolderStops shows
		// the failure without it.
		new File(target, "tools/jsdoc/templates/overview").mkdirs();

		run("-d=" + lib.getPath(), "-t=" + target.getPath());

		String build = new String(Files.readAllBytes(new File(target, "build.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(build.contains("<project name=\"jres-ui-build\" default=\"full-build\">"));
		assertTrue(build.contains("${root_path}/build/base/public/vm/base.vm"));
		assertTrue(build.contains("${root_path}/build/grid/public/vm/grid.vm"));
		assertTrue(build.contains("<filelist dir=\"${root_path}/build/base/public/css\">"));
		assertTrue(build.contains("<filelist dir=\"${js_minify}/base\">"));
		assertTrue(build.contains("<file name=\"base.js\" />"));
		assertTrue(build.contains("<fileset dir=\"${root_path}/build/base/resources/\" />"));
		// No template placeholder may be left unreplaced in the output.
		assertFalse(build.contains("${vmlist}"));
		assertTrue(new File(target, "build/base/public/scripts/base.js").isFile());
		// The page name comes from the name that base.js assigns, Horn.Base.
		assertTrue(new File(target, "tools/jsdoc/templates/overview/Horn.Base.html").isFile());
		assertTrue(new File(target, "build/grid/META-INF/components.xml").isFile());
		// Entry 0 is expected to be base and entry 1 grid, and grid's first dependent must equal
		// base's entry.
		assertEquals(JresplusUIPreCompliedUtil.comps.get(1).getDependents().get(0),
				JresplusUIPreCompliedUtil.comps.get(0));
		// Parsing with dom4j shows the output is well-formed XML with project as its root.
		assertEquals(new SAXReader().read(new File(target, "build.xml")).getRootElement().getName(), "project");
	}

	@Test
	public void baseBuildOnly() throws Exception {
		// No -d argument is given, so no jars are read and only the base build.xml is written.
		run("-t=" + dir.getPath(), "-f=true");
		String build = new String(Files.readAllBytes(new File(dir, "build.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(build.startsWith("<?xml"));
		assertFalse(build.contains("full-build"));
		// The yuicompressor jar is expected under ${root_path}/tools/jsdoc/ext.
		assertTrue(build.contains("value=\"${root_path}/tools/jsdoc/ext/yuicompressor-2.4.7.jar\""));
	}

	@Test
	public void missingOverviewFolderStops() throws Exception {
		File lib = new File(dir, "lib");
		jar(lib, "base-components.jar", "META-INF/components.xml", componentsXml("base"), "public/scripts/base.js",
				"Horn.Base = Horn.extend({});");
		// A jar with a script but no overview folder under dir makes the run throw
		// UncheckedIOException; the -d value here ends with a slash.
		expectThrows(UncheckedIOException.class, () -> run("-d=" + lib.getPath() + "/", "-t=" + dir));
	}

	@Test
	public void macroDefinedTwiceStops() throws Exception {
		// Both jars define a macro named button, and the run must reject the clash with a message
		// naming it.
		File lib = new File(dir, "lib");
		jar(lib, "a-components.jar", "META-INF/components.xml", componentsXml("a"), "public/vm/a.vm",
				"#macro(button $cfg)#end");
		jar(lib, "b-components.jar", "META-INF/components.xml", componentsXml("b"), "public/vm/b.vm",
				"#macro(button $cfg)#end");
		RuntimeException e = expectThrows(RuntimeException.class, () -> run("-d=" + lib.getPath() + "/", "-t=" + dir));
		assertTrue(e.getMessage().contains("组件宏命名重名了,名称【button】"), e.getMessage());
	}

	@Test
	public void dependencyNotLoadedStops() throws Exception {
		File lib = new File(dir, "lib");
		// grid depends on a namespace no jar provides, and the exact message names both grid and
		// missing.
		jar(lib, "grid-components.jar", "META-INF/components.xml", componentsXml("grid", "missing"));
		RuntimeException e = expectThrows(RuntimeException.class, () -> run("-d=" + lib.getPath() + "/", "-t=" + dir));
		assertEquals(e.getMessage(), "grid依赖的组件：missing未加载，请配置！");
	}
}
