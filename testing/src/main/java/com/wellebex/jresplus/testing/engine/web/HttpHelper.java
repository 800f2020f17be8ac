/*
 * Executes HTTP requests built by HttpRequest over HttpURLConnection, using a lazily created
 * singleton whose client settings supply the root URL, timeout and debug switch. getInstance also
 * installs a JVM-wide CookieManager whose policy reads a per-thread switch, so execute sets that
 * switch from the request before connecting. Default headers live in a static map added to every
 * request. execute resolves the URL, appends GET parameters or form-encodes them into the body for
 * POST, PUT and DELETE, sends the request, and wraps status, body and headers in an HttpResponse.
 */
package com.wellebex.jresplus.testing.engine.web;

import com.google.common.collect.Maps;
import com.google.common.io.ByteStreams;
import com.wellebex.jresplus.testing.config.AutomationConfiguration;
import com.wellebex.jresplus.testing.config.ClientSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.ws.rs.core.MultivaluedMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpHelper {

	private static final Logger log = LoggerFactory.getLogger(HttpHelper.class);

	private ClientSettings _settings = null;

	private static CookieManager _cookieManager = null;

	// ThreadLocal switch for Cookie management.
	private static ThreadLocal<Boolean> _cookieEnabled = new ThreadLocal<Boolean>();

	private HttpHelper() {
	}

	private static class ConfigableCookiePolicy implements CookiePolicy {
		@Override
		public boolean shouldAccept(URI uri, HttpCookie cookie) {
			// An unset switch counts as enabled. Only an explicit false rejects incoming cookies.
			if (_cookieEnabled.get() != null && !_cookieEnabled.get()) {
				return false;
			}
			return true;
		}
	};

	/**
	 * These cookie methods do nothing until getInstance has created the cookie manager.
	 */
	public static void addCookie(URI uri, HttpCookie cookie) {
		if (_cookieManager != null) {
			_cookieManager.getCookieStore().add(uri, cookie);
		}
	}

	public static void removeCookie(URI uri, HttpCookie cookie) {
		if (_cookieManager != null) {
			_cookieManager.getCookieStore().remove(uri, cookie);
		}
	}

	public static void removeAllCookie() {
		if (_cookieManager != null) {
			_cookieManager.getCookieStore().removeAll();
		}
	}

	private static ConcurrentMap<String, String> _defaultHeaders = Maps.newConcurrentMap();

	public static void addDefaultHeader(String key, String value) {
		_defaultHeaders.put(key, value);
	}

	// method to remove Default Header.
	public static void removeDefaultHeader(String key) {
		_defaultHeaders.remove(key);
	}

	// instance of this class, singleton.
	private static HttpHelper _instance = null;

	/**
	 * Created on the first call. The settings are read once and kept for the life of the instance.
	 */
	public static HttpHelper getInstance() {
		if (_instance == null) {
			_instance = new HttpHelper();
			ClientSettings settings = AutomationConfiguration.getClientSettings();
			_instance.initialize(settings);
			log.info("Http Client Instance Initilized!");
		}

		return _instance;
	}

	private void initialize(ClientSettings settings) {
		this._settings = settings;

		if (_cookieManager == null) {
			// Registered as the JVM default handler, so every HttpURLConnection stores and sends
			// cookies through it.
			_cookieManager = new CookieManager(null, new ConfigableCookiePolicy());
			CookieHandler.setDefault(_cookieManager);
		}
	}

	public ClientSettings getClientSettings() {
		return this._settings;
	}

	protected HttpResponse execute(String requestMethod, HttpRequest request) throws IOException {
		if (requestMethod == null) {
			requestMethod = "GET";
		}

		byte[] responseBody = null;
		int responseCode = -1;

		HttpURLConnection httpURLConnection = null;
		try {
			// Calculate absolute URL
			String actualUrl = _settings.getServiceRootContext();
			if (request.url.startsWith("http")) {
				actualUrl = request.url;
			} else {
				if (actualUrl.endsWith("/")) {
					if (request.url.startsWith("/")) {
						actualUrl = actualUrl.concat(request.url.substring(1));
					} else {
						actualUrl = actualUrl.concat(request.url);
					}
				} else {
					if (request.url.startsWith("/")) {
						actualUrl = actualUrl.concat(request.url);
					} else {
						actualUrl = actualUrl.concat("/").concat(request.url);
					}
				}
			}

			// Calculate URL with Parameters
			MultivaluedMap<String, String> httpParameters = request.parameters;
			URL url;
			if ("GET".equalsIgnoreCase(requestMethod) || "HEAD".equals(requestMethod)
					|| "OPTIONS".equals(requestMethod)) {
				if (httpParameters != null && !httpParameters.isEmpty()) {
					String location = actualUrl;
					char paramSplit = '&';
					if (location.indexOf('?') < 0) {
						paramSplit = '?';
					}
					StringBuilder sb = new StringBuilder(location);
					for (Map.Entry<String, List<String>> entry : httpParameters.entrySet()) {
						for (String value : entry.getValue()) {
							sb.append(paramSplit);
							sb.append(entry.getKey()).append('=');
							if (value != null && value.length() != 0) {
								sb.append(URLEncoder.encode(value, "UTF-8"));
							}
							paramSplit = '&';
						}
					}
					// The request's url is replaced with the full URL including the query, which
					// getLocation then returns.
					request.location(sb.toString());
					url = new URL(sb.toString());
				} else {
					url = new URL(actualUrl);
				}
			} else {
				url = new URL(actualUrl);
			}

			if (_settings.isDebugEnabled()) {
				log.info(requestMethod + ": " + url);
			}

			/*
			 * Calculate Headers
			 */
			MultivaluedMap<String, String> headers = new MultivaluedMapImpl<>();

			// Default headers go in first and the request's own headers after them, so a key
			// present in both carries both values.
			if (!_defaultHeaders.isEmpty()) {
				for (Map.Entry<String, String> entry : _defaultHeaders.entrySet()) {
					headers.add(entry.getKey(), entry.getValue());
				}
			}

			if (!request.getHeaders().isEmpty()) {
				for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
					headers.add(entry.getKey(), entry.getValue());
				}
			}
			if (_settings.isDebugEnabled()) {
				log.info("Header : " + headers);
			}

			/*
			 * Calculate request body for POST / PUT / DELETE
			 */
			if ("POST".equals(requestMethod) || "PUT".equals(requestMethod) || "DELETE".equals(requestMethod)) {
				// An explicit body wins. Otherwise parameters become a form body, e.g. {a:[1],
				// b:[x y]} gives "a=1&b=x+y", and a null value gives "a=".
				if (request.body == null || request.body.length() == 0) {
					StringBuilder bodyContent = new StringBuilder();
					if (httpParameters != null) {
						boolean isNotFirst = false;
						for (Map.Entry<String, List<String>> entry : httpParameters.entrySet()) {
							if (entry.getValue() == null) {
								continue;
							}
							for (String value : entry.getValue()) {
								if (isNotFirst) {
									bodyContent.append('&');
								}
								bodyContent.append(entry.getKey());
								bodyContent.append('=');
								if (value != null) {
									bodyContent.append(URLEncoder.encode(value, "UTF-8"));
								}
								isNotFirst = true;
							}
						}
						request.body = bodyContent.toString();
						bodyContent = null;
					}
				}

				if (_settings.isDebugEnabled()) {
					// Any password=value in the logged body is masked.
					log.info("Body : " + request.body.replaceAll("password[\\s]*=[\\s]*[\\w]+", "password=******"));
				}
			}

			/*
			 * Do the request.
			 */
			_cookieEnabled.set(request.cookieEnabled);
			if (!request.cookieEnabled) {
				// 禁用Cookie时移除该地址已存的Cookie
				try {
					URI uri = url.toURI();
					CookieStore cookieStore = _cookieManager.getCookieStore();
					List<HttpCookie> cookies = cookieStore.get(uri);
					if (cookies != null && !cookies.isEmpty()) {
						for (HttpCookie cookie : cookies) {
							cookieStore.remove(uri, cookie);
						}
					}
				} catch (URISyntaxException e) {
					throw new IOException(e);
				}
			}

			httpURLConnection = (HttpURLConnection) url.openConnection();

			// The shared verifier always returns false, so a host that fails the built-in hostname
			// check is refused.
			if (actualUrl.startsWith("https://")) {
				HostnameVerifier verifier = trustHttpsCertificates();
				HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
				httpsURLConnection.setHostnameVerifier(verifier);
			}

			if (!request.followRedirects) {
				httpURLConnection.setInstanceFollowRedirects(false);
			}

			// A timeout of zero or less leaves the connection's default.
			if (_settings.getConnectionTimeOut() > 0) {
				httpURLConnection.setConnectTimeout(_settings.getConnectionTimeOut());
			}
			// set request method
			httpURLConnection.setRequestMethod(requestMethod);

			// setRequestProperty replaces earlier values, so only the last value in each header
			// list is sent.
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				for (String value : header.getValue()) {
					httpURLConnection.setRequestProperty(header.getKey(), value);
				}
			}

			if ("POST".equals(requestMethod) || "PUT".equals(requestMethod) || "DELETE".equals(requestMethod)) {

				// Set after the header loop, so this overrides any Content-Type given in the
				// headers.
				httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				httpURLConnection.setUseCaches(false);
				httpURLConnection.setDoOutput(true);

				OutputStream ost = httpURLConnection.getOutputStream();
				// Writes the body with the platform default charset.
				Writer pw = new OutputStreamWriter(ost);
				pw.write(request.body);
				pw.flush();
				pw.close();
			}

			headers.clear();
			headers = null;

			httpURLConnection.connect();

			responseCode = httpURLConnection.getResponseCode();
			InputStream inputStream;
			// Statuses of 400 and above are read from the error stream, which can be null and then
			// leaves the body null.
			if (responseCode >= 400) {
				inputStream = httpURLConnection.getErrorStream();
			} else {
				inputStream = httpURLConnection.getInputStream();
			}

			if (inputStream != null) {
				responseBody = ByteStreams.toByteArray(inputStream);
				inputStream.close();
			}
			HttpResponse result = new HttpResponse(responseBody, responseCode);
			// Index 0 is the status line, which has no key, so the scan starts at 1 and ends at
			// the first missing key.
			for (int index = 1;; index++) {
				String key = httpURLConnection.getHeaderFieldKey(index);
				if (key == null) {
					break;
				}
				result.getHeaders().add(key, httpURLConnection.getHeaderField(index));
			}
			return result;
		}

		finally {
			if (httpURLConnection != null) {
				// Runs on success and on failure, so an opened connection is disconnected either
				// way.
				httpURLConnection.disconnect();
			}
		}
	}

	private static class StrictHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Called only when the host does not match the server's certificate.
			return false;
		}
	}

	private static HostnameVerifier hostnameVerifier = null;

	private HostnameVerifier trustHttpsCertificates() {
		// Built once. The SSL context uses the default key and trust managers and becomes the
		// default socket factory for all HTTPS connections.
		if (hostnameVerifier == null) {
			// Certificate chains are validated by the JVM's default trust managers.
			SSLContext sc;
			try {
				sc = SSLContext.getInstance("SSL");
				sc.init(null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			hostnameVerifier = new StrictHostnameVerifier();
		}

		return hostnameVerifier;
	}


	public static HttpRequest target(String url) {
		// HttpRequest also replaces spaces, including one at index 0, which this check skips.
		if (url.indexOf(' ') > 0) {
			url = url.replace(' ', '+');
		}

		return new HttpRequest(getInstance(), url);
	}
}
