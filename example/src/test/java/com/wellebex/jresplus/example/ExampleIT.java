/*
 * Integration tests that reach a deployed example webapp over HTTP and through its files. The
 * port, home folder and log file come from the example.port, example.home and example.log system
 * properties. They check the startup log for remoting registration and call GreetServlet with
 * valid and invalid names. They also wait for the merged component files and read the generated
 * ares-app-config.xml.
 */
package com.wellebex.jresplus.example;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.testng.annotations.Test;

/** Runs against the example deployed in Tomcat by cargo (mvn verify). */
public class ExampleIT {

	/**
	 * If example.port is unset, the URL gets "null" as its port and every request fails.
	 */
	private static final String BASE = "http://localhost:" + System.getProperty("example.port") + "/example/";

	/**
	 * Checks the status first, then reads the input stream below 400 and the error stream from 400
	 * up, because HttpURLConnection throws from getInputStream on error statuses.
	 */
	private static String get(String path, int status) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
		assertEquals(connection.getResponseCode(), status, path);
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		try {
			return new String(readAll(in), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1, each time copying only the n bytes that were actually
		// filled.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String webapp(String path) throws Exception {
		// Resolves a path inside the deployed webapp under example.home/webapps/example.
		File file = new File(System.getProperty("example.home"), "webapps/example/" + path);
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void pluginFrameworkStartsRemotingAndRegistersServices() throws Exception {
		String log = new String(Files.readAllBytes(new File(System.getProperty("example.log")).toPath()),
				StandardCharsets.UTF_8);
		assertTrue(log.contains("plugin[jres.xmlServiceModule] state[started]"));
		assertTrue(log.contains("[JRESPLUS REMOTING][SERVICE] serviceId[example.hello] functionId[3001]"));
		assertTrue(log.contains("Loaded reomting service and proxyclient."));
	}

	@Test
	public void callerReachesTheServiceThroughItsProxy() throws Exception {
		// The name is URL-encoded as UTF-8 and must come back unchanged.
		assertEquals(get("greet?name=" + URLEncoder.encode("张三", "UTF-8"), 200), "Hello, 张三!");
		assertEquals(get("greet?method=bye&name=Tom", 200), "Goodbye, Tom!");
		// A one-character name, no name at all, and a short name sent to bye all give 400 with the
		// validation message.
		assertEquals(get("greet?name=T", 400), "name must have 2 to 20 characters");
		assertEquals(get("greet", 400), "name must have 2 to 20 characters");
		assertEquals(get("greet?method=bye&name=T", 400), "name must have 2 to 20 characters");
	}

	@Test
	public void componentJarsAreMergedAtStart() throws Exception {
		// Tomcat caches a missed look-up of the files the listener writes while the context starts, for 5 s
		for (String path : new String[] { "components/components.css", "components/components.js" }) {
			// Polls every 250 ms, up to 40 times (about 10 s), until each file answers 200; if one
			// never does, the assertions below fail.
			for (int i = 0; i < 40 && ((HttpURLConnection) new URL(BASE + path).openConnection()).getResponseCode() != 200; i++) {
				Thread.sleep(250);
			}
		}
		assertEquals(get("components/components.css", 200), ".demo{color:blue}");
		assertTrue(get("components/components.js", 200).startsWith("Horn.Demo=Horn.extend({label:function(a)"));
		assertTrue(webapp("WEB-INF/views/components/components.vm").contains("#macro(demoButton $label)"));
	}

	@Test
	public void aresAppConfigIsGeneratedFromTheTemplate() throws Exception {
		String config = webapp("WEB-INF/classes/ares-app-config.xml");
		assertTrue(config.contains("<pub nodeName=\"example-node\" nodeNo=\"7\" />"), config);
		assertTrue(config.contains("<parent address=\"localhost:9100\"/>"), config);
	}
}
