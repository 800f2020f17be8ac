package com.wellebex.jresplus.testing.engine.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.MultivaluedMap;

/**
 * HTTP响应对象
 *
 */
public class HttpResponse {
	/**
	 * 响应数据
	 */
	private byte[] data;

	/**
	 * 状态码
	 */
	private int responseStatus;

	/**
	 * 响应头
	 */
	private MultivaluedMap<String, String> headers = new MultivaluedMapImpl<String, String>();

	/**
	 * Content-Type Header的正则表达式模式，用于获取Http内容编码
	 */
	private static Pattern encodingRegex = Pattern
				.compile("charset[\\s]?=[\\s]?([a-z|0-9|-]+)", Pattern.CASE_INSENSITIVE);

	/**
	 * 构造方法
	 * 
	 * @param data
	 *            响应数据
	 * @param status
	 *            状态码
	 */
	public HttpResponse(byte[] data, int status) {
		this.data = data;
		this.responseStatus = status;
	}


	/**
	 * 获取请求返回内容，如果没有内容则返回空。
	 * @return byte数组
	 */
	public byte[] getBody(){
		return data;
	}

	/**
	 * 获取请求返回码
	 * 
	 * @return 返回码
	 */
	public int getStatus() {
		return this.responseStatus;
	}

	/**
	 * 获取返回多值Header对象，如无返回则为空的MultivaluedMap
	 * 
	 * @return 多值Header对象
	 */
	public MultivaluedMap<String, String> getHeaders() {
		// Returns the live map, not a copy. The constructor sets no headers, so they are added
		// through this map.
		return this.headers;
	}

	/**
	 * 获取Response Header值
	 * 
	 * @param key
	 *            Key
	 * @return Value
	 */
	public String getHeader(String key) {
		return headers.getFirst(key);
	}

	/**
	 * 获取文本字符串响应内容，如无返回则为空。<br>
	 * 默认响应内容字符集为UTF-8，如果不是需要在Content-Type头中指明。
	 * 
	 * @return 响应内容
	 */
	public String getContent() {
		// Null body gives an empty string here, while getJSON and getJSONArray return null for the
		// same case.
		if (this.data == null) {
			return "";
		}
		// Header names are case-insensitive, e.g. "Content-type" is found as well.
		String contentType = null;
		for (String key : headers.keySet()) {
			if ("Content-Type".equalsIgnoreCase(key)) {
				contentType = headers.getFirst(key);
			}
		}
		String charset = "UTF-8";

		if (contentType != null) {
    		// The first charset parameter wins, e.g. "text/html; charset=GBK" decodes as GBK.
    		Matcher matcher = encodingRegex.matcher(contentType);
    		if (matcher.find()) {
    			charset = matcher.group(1);
    		}
		}

		// A charset name the JVM does not support fails here, naming the charset.
		try {
			return new String(this.data, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("unsupported charset " + charset, e);
		}
	}

	/**
	 * 将响应内容转换为JSON索引，返回JSONObject
	 * 
	 * @return JSON索引对象
	 */
	public JSONObject getJSON() {
		if (this.data == null) {
			return null;
		}
		// Surrounding whitespace, such as a closing newline, is not part of the check.
		String contentText = this.getContent().trim();
		if (contentText.startsWith("{") && contentText.endsWith("}")) {
			return JSON.parseObject(contentText);
		} else {
			throw new JSONException("Invalid JSON Format: " + contentText);
		}
	}

	/**
	 * 将响应内容转换为JSON列表，返回JSONArray
	 * 
	 * @return JSON列表对象
	 */
	public JSONArray getJSONArray() {
		if (this.data == null) {
			return null;
		}
		String contentText = this.getContent().trim();
		if (contentText.startsWith("[") && contentText.endsWith("]")) {
			return JSON.parseArray(contentText);
		} else {
			throw new JSONException("Invalid JSON Format: " + contentText);
		}
	}

    /**
     * 将响应内容转化为可读字符串。
     * 
     * @return String
     */
    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Response Status:").append(getStatus()).append("\n");
        sb.append("Response Headers\n");
        for (String key : headers.keySet()){
        	List<String> list = headers.get(key);
        	if (list != null){
        		for (String v : list){
        			sb.append(key).append(":\t").append(v).append("\n");
        		}
        	}
        }
        sb.append("Response Body:\n").append(getContent());
        return sb.toString();
    }
}
