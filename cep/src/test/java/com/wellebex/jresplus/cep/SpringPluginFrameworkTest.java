/*
 * Tests SpringPluginFramework by loading Spring XML contexts that declare RecordingPlugin
 * subclasses. The tests check lifecycle order, injected dependencies and configurations, service
 * lookup, management commands and what happens when some plugins fail. Each test builds its own
 * context. reset clears the framework's static plugin map and the recorded events first, because
 * both outlive a single test. The expected orders and counts depend on the plugins declared in
 * those XML files.
 */
package com.wellebex.jresplus.cep;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.wellebex.jres.common.pluginFramework.AbstractPluginStarted;
import com.wellebex.jres.impl.plugin.framework.PluginInfo;
import com.wellebex.jres.interfaces.exception.JRESBaseRuntimeException;
import com.wellebex.jres.interfaces.pluginFramework.IManageable;
import com.wellebex.jres.interfaces.pluginFramework.IPluginService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jresplus.cep.framework.SpringPluginFramework;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class SpringPluginFrameworkTest {

	/**
	 * Runs before every test method; without it, events and plugin state from one test would carry
	 * into the next one's assertions.
	 */
	@BeforeMethod
	public void reset() {
		// the start flag is shared by every framework in the JVM
		PluginInfo.pluginMap.clear();
		RecordingPlugin.EVENTS.clear();
	}

	@Test
	public void startsServesAndStopsPluginsByLevel() throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("plugins-context.xml");
		SpringPluginFramework framework = context.getBean(SpringPluginFramework.class);
		RecordingPlugin base = (RecordingPlugin) context.getBean("test.base");
		RecordingPlugin app = (RecordingPlugin) context.getBean("test.app");

		// test.log inits and starts on its own, then test.base and test.app are both inited before
		// either one starts, and test.late follows them.
		List<String> started = RecordingPlugin.EVENTS.subList(0, 8);
		assertEquals(started, Arrays.asList("init test.log", "start test.log", "init test.base", "init test.app",
				"start test.base", "start test.app", "init test.late", "start test.late"));
		// Ten events are five plugins times init and start, so none of the other declared plugins
		// recorded anything.
		assertEquals(RecordingPlugin.EVENTS.subList(8, 10), Arrays.asList("init test.badLevel", "start test.badLevel"));
		assertEquals(RecordingPlugin.EVENTS.size(), 10);

		// Besides the other plugin, the framework injects itself as a dependency under the id
		// jres.framework.
		assertSame(app.dependencies.get("test.base"), base);
		assertSame(app.dependencies.get("jres.framework"), framework);
		// base receives three configuration beans: a nested plugin configuration, an extra one and
		// the public node configuration.
		assertEquals(base.configurations.get("plugin-configuration").getChildren().get(0).getAttribute("size"), "8");
		assertEquals(base.configurations.get("extra").getAttribute("timeout"), "30");
		assertEquals(base.configurations.get("plugin-pub-config").getAttribute("nodeName"), "node1");

		assertSame(framework.getService("test.app"), app);
		assertSame(framework.queryService("jres.framework"), framework);
		assertTrue(framework.queryService(IManageable.class.getName()) instanceof IManageable);
		assertTrue(((AbstractPluginStarted) framework.queryService("jres.pluginstarted")).isPluginStarted("test.app"));
		// A declared plugin that did not start answers false, while an id the framework never
		// registered throws instead.
		assertFalse(framework.isPluginStarted("test.cycleA"));
		expectThrows(JRESBaseRuntimeException.class, () -> framework.isPluginStarted("test.unknown"));
		// Nine is the five started plugins plus the four that never started, so the count includes
		// plugins that failed.
		assertEquals(framework.getAllService().size(), 9);
		Properties filter = new Properties();
		// A load-level filter of 4 selects only test.badLevel.
		filter.setProperty("load-level", "4");
		assertEquals(Arrays.asList(framework.getServices(filter)), Arrays.<IPluginService>asList(context.getBean("test.badLevel", IPluginService.class)));
		// test.reverse still appears in the local config content, although it never started.
		assertTrue(framework.getLocalConfigFileContent().contains("service-id=\"test.reverse\""));

		// Cleared here so the final assertion sees only shutdown events.
		RecordingPlugin.EVENTS.clear();
		context.close();
		// Shutdown reverses the start order, and every plugin stops before any plugin is
		// destroyed.
		assertEquals(RecordingPlugin.EVENTS, Arrays.asList("stop test.badLevel", "stop test.late", "stop test.app",
				"stop test.base", "stop test.log", "destroy test.badLevel", "destroy test.late", "destroy test.app",
				"destroy test.base", "destroy test.log"));
	}

	@Test
	public void startsWithTheTemplateOnTheApplicationClassPath() throws Exception {
		// Writes ares-app-config.vm next to plugins-context.xml in the test classes folder, which
		// puts it on the class path; finally deletes it so later tests run without it.
		File template = new File(new File(getClass().getResource("/plugins-context.xml").toURI()).getParentFile(),
				"ares-app-config.vm");
		Files.write(template.toPath(), "<ares-app-config/>".getBytes(StandardCharsets.UTF_8));
		try {
			new ClassPathXmlApplicationContext("plugins-context.xml").close();
			assertTrue(RecordingPlugin.EVENTS.contains("start test.app"));
		} finally {
			template.delete();
		}
	}

	@Test
	public void manageCommandsAnswerWithRealValues() {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("plugins-context.xml");
		try {
			IManageable manager = (IManageable) context.getBean(SpringPluginFramework.class)
					.queryService(IManageable.class.getName());
			// Rows are located from 1 up to getRowCount before each read, so the dataset is
			// indexed from 1.
			IDataset plugins = manager.processManageCommand(() -> "queryAllPluginInfo").getDataset(0);
			Map<String, Integer> states = new java.util.HashMap<String, Integer>();
			for (int row = 1; row <= plugins.getRowCount(); row++) {
				plugins.locateLine(row);
				states.put(plugins.getString("serviceId"), (Integer) plugins.getValue("state"));
			}
			// test.app, which started, reports state 3, and test.cycleA, which did not, reports
			// -2.
			assertEquals(states.get("test.app"), Integer.valueOf(3));
			assertEquals(states.get("test.cycleA"), Integer.valueOf(-2));

			IDataset memory = manager.processManageCommand(() -> "queryJVMMemory").getDataset(0);
			assertTrue((Long) memory.getValue("heapUsed") > 0);
			IDataset threads = manager.processManageCommand(() -> "queryJVMThreadsInfo").getDataset(0);
			assertTrue((Integer) threads.getValue("threadCount") > 0);
			for (String command : new String[] { "queryClassesVersion", "queryJarVersion", "queryJVMOperatingSystem",
					"queryJVMRuntimeInfo", "queryJVMMemoryPool" }) {
				assertTrue(manager.processManageCommand(() -> command).getDataset(0).getRowCount() > 0, command);
			}
			// An unknown command throws with error number 269; it does not return an empty result.
			JRESBaseRuntimeException e = expectThrows(JRESBaseRuntimeException.class,
					() -> manager.processManageCommand(() -> "noSuchCommand"));
			assertEquals(e.getErrorNo(), "269");
		} finally {
			context.close();
		}
	}

	@Test
	public void failedPluginsLeaveTheOthersRunning() {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("plugins-context.xml");
		try {
			SpringPluginFramework framework = context.getBean(SpringPluginFramework.class);
			// None of these four is started or even inited, yet test.late and test.badLevel still
			// start.
			for (String failed : new String[] { "test.cycleA", "test.cycleB", "test.missing", "test.reverse" }) {
				assertFalse(framework.isPluginStarted(failed), failed);
				assertFalse(RecordingPlugin.EVENTS.contains("init " + failed), failed);
			}
			assertTrue(framework.isPluginStarted("test.late"));
			assertTrue(framework.isPluginStarted("test.badLevel"));
		} finally {
			context.close();
		}
	}

	@Test
	public void nothingStartsWithoutAPluginAtLevelOne() {
		// With no plugin at level one in this context, nothing is inited, so the event list stays
		// empty.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("no-level1-context.xml");
		try {
			assertFalse(context.getBean(SpringPluginFramework.class).isPluginStarted("test.base"));
			assertTrue(RecordingPlugin.EVENTS.isEmpty());
		} finally {
			context.close();
		}
	}
}
