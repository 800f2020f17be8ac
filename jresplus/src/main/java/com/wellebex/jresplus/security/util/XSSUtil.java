package com.wellebex.jresplus.security.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * XSS工具<br>
 * 
 */
public final class XSSUtil {

    private static final Logger log = LoggerFactory.getLogger(XSSUtil.class);

    /**
     * 输出编码，防止HTML攻击
     * 
     * @param html html
     * @return String
     */
    public String encodeHtml(final String html) {
        // Escapes HTML special characters, e.g. "<b>" becomes "&lt;b&gt;".
        return StringEscapeUtils.escapeHtml(html);
    }

    /**
     * 输出编码，防止JS攻击
     * 
     * @param javascript JS
     * @return String
     */
    public String encodeJS(final String javascript) {
        return StringEscapeUtils.escapeJavaScript(javascript);
    }

    /**
     * 输出编码，防止URL参数攻击
     * 
     * @param urlvar url参数
     * @return String
     */
    public String encodeURL(final String urlvar) {
        // Every Java platform must support UTF-8, so the fallback to the raw input is not expected
        // to run. Spaces become '+', e.g. "a b&c" gives "a+b%26c".
        String result = urlvar;
        try {
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error("encodeURL失败,返回原有内容。内容：" + urlvar + "," +
                    "异常：", e);
        }
        return result;
    }
}
