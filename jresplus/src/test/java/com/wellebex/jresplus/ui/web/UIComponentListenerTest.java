/*
 * Starts UIComponentListener on a mock servlet context over a temp web app whose WEB-INF/lib holds
 * a component jar, then reads back the files it wrote. The default mode must produce minified css
 * and js, a readable debug js, the merged macro file, the copied resource and plugin, and no build
 * folder. The compManageFlag init parameter picks the mode: 2 copies project vm files and extends
 * the velocity macro library, and 0 writes nothing.
 */
package com.wellebex.jresplus.ui.web;

import static com.wellebex.jresplus.ui.JarMaker.componentsXml;
import static com.wellebex.jresplus.ui.JarMaker.jar;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletContextEvent;

import org.springframework.mock.web.MockServletContext;
import org.testng.annotations.Test;

public class UIComponentListenerTest {

	/**
	 * A null flag leaves compManageFlag unset so the listener's default applies; the temp web root
	 * is returned for reading outputs.
	 */
	private File webapp(String flag) throws Exception {
		File app = Files.createTempDirectory("webapp").toFile();
		jar(new File(app, "WEB-INF/lib"), "base-components.jar", "META-INF/components.xml", componentsXml("base"),
				"public/vm/base.vm", "#macro(button $cfg)<button/>#end\n",
				"public/css/base.css", ".a {\n  color : red;\n}\n",
				"public/scripts/base.js", "Horn.Base = Horn.extend({\n  name : function (value) { return value; }\n});\n",
				"resources/img.png", "png", "plugins/p.js", "p");
		// The file: base path makes getRealPath resolve into the temp folder on disk.
		MockServletContext context = new MockServletContext("file:" + app.getPath());
		if (flag != null) {
			context.addInitParameter("compManageFlag", flag);
		}
		new UIComponentListener().contextInitialized(new ServletContextEvent(context));
		return app;
	}

	private static String read(File app, String path) throws Exception {
		return new String(Files.readAllBytes(new File(app, path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void mergesComponentJars() throws Exception {
		File app = webapp(null);
		assertEquals(read(app, "components/components.css"), ".a{color:red}");
		// Minifying also renames the parameter value to a, so only the debug file keeps the source
		// text.
		assertEquals(read(app, "components/components.js"), "Horn.Base=Horn.extend({name:function(a){return a}});");
		assertTrue(read(app, "components/components-debug.js").contains("name : function (value)"));
		assertEquals(read(app, "WEB-INF/views/components/components.vm"), "#macro(button $cfg)<button/>#end\n");
		// resources/img.png lands directly under components, while plugins/p.js keeps its plugins
		// folder at the web root.
		assertEquals(read(app, "components/img.png"), "png");
		assertEquals(read(app, "plugins/p.js"), "p");
		assertFalse(new File(app, "build").exists());
	}

	@Test
	public void flagTwoCopiesSourceVmAndExtendsMacroLibrary() throws Exception {
		File project = Files.createTempDirectory("project").toFile();
		// Mode 2 is given a web root at project/src/main/webapp, with page.vm in its public/vm
		// folder and a component jar carrying only its descriptor.
		File app = new File(project, "src/main/webapp");
		jar(new File(app, "WEB-INF/lib"), "base-components.jar", "META-INF/components.xml", componentsXml("base"));
		File vm = new File(app, "public/vm/page.vm");
		vm.getParentFile().mkdirs();
		Files.write(vm.toPath(), "#macro(page)#end".getBytes(StandardCharsets.UTF_8));
		// The properties file starts with macros.vm as the only macro library, which the listener
		// is expected to extend.
		Files.write(new File(app, "WEB-INF/velocity.properties").toPath(),
				"input.encoding=UTF-8\nvelocity.velocimacro.library=macros.vm\n".getBytes(StandardCharsets.UTF_8));
		// Tomcat answers getRealPath("") with a trailing separator
		MockServletContext context = new MockServletContext("file:" + app.getPath()) {
			@Override
			public String getRealPath(String path) {
				return path.isEmpty() ? super.getRealPath(path) + "/" : super.getRealPath(path);
			}
		};
		context.addInitParameter("compManageFlag", "2");
		// Names the properties file to update, given relative to the web root.
		context.addInitParameter("JresConfigLocation", "WEB-INF/velocity.properties");
		new UIComponentListener().contextInitialized(new ServletContextEvent(context));
		assertEquals(read(app, "WEB-INF/views/components/page.vm"), "#macro(page)#end");
		// page.vm is appended after the existing value as " ,components/page.vm".
		assertTrue(read(app, "WEB-INF/velocity.properties")
				.contains("velocity.velocimacro.library=macros.vm ,components/page.vm"));
	}

	@Test
	public void flagZeroWritesNothing() throws Exception {
		File app = webapp("0");
		assertFalse(new File(app, "components").exists());
		assertFalse(new File(app, "build").exists());
	}
}
