/*
 * Collects the URL, headers, parameters, body, and cookie and redirect flags for one HTTP call
 * through chained setters. It then hands itself to HttpHelper, which reads these fields directly
 * and may rewrite url and body while executing. The verb methods differ only in the method name
 * they pass on.
 */
package com.wellebex.jresplus.testing.engine.web;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

public class HttpRequest {

	// Gets the location of the request
	protected String url;

	private HttpHelper _httpClient;

	protected Map<String, String> headers;

	protected MultivaluedMap<String, String> parameters;

	// Gets whether automatic following of redirects is enabled.
	protected boolean followRedirects = true;

	// Gets or sets the body content for the entity.
	protected String body = "";

	protected boolean cookieEnabled = true;

	public HttpRequest(HttpHelper clientInstance, String serviceURL) {
		// Spaces become '+', so "a b" is stored as "a+b".
		if (serviceURL.indexOf(' ') < 0) {
			url = serviceURL;
		} else {
			url = serviceURL.replace(' ', '+');
		}

		_httpClient = clientInstance;
		headers = new HashMap<String, String>();
		parameters = new MultivaluedMapImpl<>();
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public HttpRequest addHeader(String key, String value) {
		this.headers.put(key, value);
		return this;
	}

	public HttpRequest addParameter(String key, String value) {
		this.parameters.add(key, value);
		return this;
	}

	/**
	 * Null or empty values are skipped, so addParameterIF("k", "", "1") adds only k=1.
	 */
	public HttpRequest addParameterIF(String key, String... value) {
		if (value == null || value.length == 0) {
			return this;
		}
		for (String v : value) {
			if (v != null && v.length() > 0) {
				this.parameters.add(key, v);
			}
		}
		return this;
	}

	public String[] getPatameter(String key) {
		List<String> arr = this.parameters.get(key);
		if (arr == null) {
			return null;
		}
		// Returns a new array, or null when the key was never added.
		return arr.toArray(new String[] {});
	}

	public HttpRequest addFormatedParameter(String param) {
		if (param == null || param.isEmpty()) {
			return this;
		}
		// A single line is read as a query string split on '&', and several lines give one pair
		// per line. In both cases the key ends at the first run of spaces or '=', so "a = 1", "a
		// 1" and "a=1" all yield a→1. A bare key gets an empty value.
		String[] lines = param.split("[\\r\\n]+");
		if (lines.length == 1) {
			String[] keyPairs = param.split("&");
			for (String keyPair : keyPairs) {
				String[] kv = keyPair.split("[\\s=]+", 2);
				if (kv.length > 1) {
					this.parameters.add(kv[0], kv[1]);
				} else {
					this.parameters.add(kv[0], "");
				}
			}
			return this;
		}
		for (String line : lines) {
			String[] kv = line.split("[\\s=]+", 2);
			if (kv.length > 1) {
				this.parameters.add(kv[0], kv[1]);
			} else {
				this.parameters.add(kv[0], "");
			}
		}
		return this;
	}

	/**
	 * A non-empty body is sent as is for POST, PUT and DELETE, and it stops parameters being
	 * form-encoded into the body.
	 */
	public HttpRequest body(String bodyContent) {
		this.body = bodyContent;
		return this;
	}

	public String getBody() {
		return this.body;
	}

	public HttpRequest followRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
		return this;
	}

	public HttpRequest enableCookie() {
		this.cookieEnabled = true;
		return this;
	}

	public HttpRequest disableCookie() {
		this.cookieEnabled = false;
		return this;
	}

	public HttpRequest location(String uri) {
		this.url = uri;
		return this;
	}

	protected HttpResponse execute(String requestMethod) throws IOException {
		return _httpClient.execute(requestMethod, this);
	}

	public HttpResponse get() throws IOException {
		return execute("GET");
	}

	public HttpResponse post() throws IOException {
		return execute("POST");
	}

	public HttpResponse put() throws IOException {
		return execute("PUT");
	}

	public HttpResponse delete() throws IOException {
		return execute("DELETE");
	}

	public String getLocation() {
		return this.url;
	}

}
