/*
 * Starts a local HttpServer with echo, login, json and redirect handlers and points the DEV
 * stage's serviceRootContext at it. The tests then check how HttpHelper builds requests
 * (parameters, default and per-request headers, cookies), decodes JSON, refuses an unknown TLS
 * certificate and handles redirects. The server is created once per class and stopped after the
 * last test.
 */
package com.wellebex.jresplus.testing;

import static org.testng.Assert.expectThrows;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.wellebex.jresplus.testing.base.AbstractBaseTestCase;
import com.wellebex.jresplus.testing.config.AutomationConfiguration;
import com.wellebex.jresplus.testing.engine.web.HttpHelper;
import com.wellebex.jresplus.testing.engine.web.HttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.google.common.io.ByteStreams;

public class HttpHelperTest extends AbstractBaseTestCase {

	private HttpServer server;

	/**
	 * Sends the status with the exact body length. For an empty body, length 0 makes the JDK
	 * server use chunked encoding, and closing the stream ends the exchange with no content.
	 */
	private static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	@BeforeClass
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back when building the service
		// root.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app/echo", exchange -> {
			// The echo answer joins six fields with "|": method, raw query, body, X-Default,
			// X-Request and Cookie. Absent values print as "null", e.g.
			// "POST|null|user=tom|d|null|…" for a form post.
			String text = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
					+ new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8) + "|"
					+ exchange.getRequestHeaders().getFirst("X-Default") + "|"
					+ exchange.getRequestHeaders().getFirst("X-Request") + "|"
					+ exchange.getRequestHeaders().getFirst("Cookie");
			answer(exchange, 200, "text/plain", text.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/app/login", exchange -> {
			// Path=/ makes the session cookie apply to every later request under /app.
			exchange.getResponseHeaders().add("Set-Cookie", "session=s1; Path=/");
			answer(exchange, 200, "text/plain", new byte[0]);
		});
		// The body is encoded in GBK and the Content-Type says so; the name only reads back
		// correctly if HttpHelper decodes with the charset from that header.
		server.createContext("/app/json", exchange -> answer(exchange, 200, "application/json; charset=GBK",
				"{\"name\":\"张三\"}\n".getBytes(Charset.forName("GBK"))));
		server.createContext("/app/moved", exchange -> {
			exchange.getResponseHeaders().set("Location", "/app/echo");
			answer(exchange, 302, "text/plain", new byte[0]);
		});
		server.start();
		AutomationConfiguration.setStage("DEV");
		// Relative targets such as "echo" and "/echo" resolve against this root, so both reach
		// /app/echo.
		AutomationConfiguration.getClientSettings().getProperties().setProperty("serviceRootContext",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/app");
	}

	@AfterClass
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getAndPostWithHeaders() throws IOException {
		// A default header goes on every request until it is removed; the finally block removes it
		// so other tests don't send it.
		HttpHelper.addDefaultHeader("X-Default", "d");
		try {
			HttpResponse get = HttpHelper.target("echo").addParameter("q", "a b").addParameter("n", "1")
					.addHeader("X-Request", "r").get();
			assertEquals(get.getStatus(), 200);
			// Parameter order is not fixed, so both orders are accepted. "a b" arrives
			// form-encoded as "a+b", and the empty body leaves "||".
			assertTrue(get.getContent().startsWith("GET|q=a+b&n=1||d|r|") || get.getContent().startsWith("GET|n=1&q=a+b||d|r|"),
					get.getContent());

			String post = HttpHelper.target("/echo").addParameter("user", "tom").post().getContent();
			// POST carries the parameters in the body rather than the query, and the X-Request
			// header from the previous request is not carried over.
			assertTrue(post.startsWith("POST|null|user=tom|d|null|"), post);
		} finally {
			HttpHelper.removeDefaultHeader("X-Default");
		}
	}

	@Test
	public void cookiesKeptUnlessDisabled() throws IOException {
		// The cookie from login is kept for later targets, while disableCookie sends none for its
		// own request.
		HttpHelper.target("login").get();
		assertTrue(HttpHelper.target("echo").get().getContent().endsWith("|session=s1"));
		assertTrue(HttpHelper.target("echo").disableCookie().get().getContent().endsWith("|null"));
	}

	@Test
	public void jsonDecodedInContentTypeCharset() throws IOException {
		assertEquals(HttpHelper.target("json").get().getJSON().getString("name"), "张三");
	}

	@Test
	public void untrustedCertificateRefused() throws Exception {
		// Makes a fresh self-signed RSA key in a temporary PKCS12 store using keytool from the
		// running JDK; the store is deleted once loaded.
		File store = new File(System.getProperty("java.io.tmpdir"), "https-test-" + System.nanoTime() + ".p12");
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias",
				"server", "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass",
				"secret", "-keypass", "secret").inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		store.delete();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// With null trust managers and a null random source, the defaults apply; the server then
		// presents a self-signed certificate that the client must reject.
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", exchange -> answer(exchange, 200, "text/plain", new byte[0]));
		https.start();
		try {
			// Run twice, so that a request following a failed handshake is refused as well.
			for (int i = 0; i < 2; i++) {
				expectThrows(SSLException.class,
						() -> HttpHelper.target("https://localhost:" + https.getAddress().getPort() + "/").get());
			}
		} finally {
			https.stop(0);
		}
	}

	@Test
	public void redirectsNotFollowedWhenAsked() throws IOException {
		// With following turned off, the 302 and its Location header reach the caller. By default
		// the redirect is followed, and the echo handler answers with a GET.
		HttpResponse moved = HttpHelper.target("moved").followRedirects(false).get();
		assertEquals(moved.getStatus(), 302);
		assertEquals(moved.getHeader("Location"), "/app/echo");
		assertTrue(HttpHelper.target("moved").get().getContent().startsWith("GET|"));
	}
}
