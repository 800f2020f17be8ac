/*
 * Checks small shared helpers: money formatting matches the default-locale number format and gives
 * an empty string for non-numeric or blank input; XSS encoding escapes text for HTML, JavaScript
 * and URLs; and ToBackField keeps a repeated label as two separate label/value entries in the
 * order added.
 */
package com.wellebex.jresplus.util;

import static org.testng.Assert.assertEquals;

import com.wellebex.jresplus.security.util.XSSUtil;
import com.wellebex.jresplus.ui.valid.ToBackField;

import java.text.NumberFormat;
import java.util.Locale;

import org.testng.annotations.Test;

public class BaseUtilitiesTest {

	@Test
	public void moneyFormat() {
		assertEquals(MoneyUtil.moneyFormat("1234.5678"), NumberFormat.getNumberInstance().format(1234.5678));
		assertEquals(MoneyUtil.moneyFormat("abc"), "");
		assertEquals(MoneyUtil.moneyFormat(" "), "");
	}

	@Test
	public void xssEncodings() {
		XSSUtil xss = new XSSUtil();
		assertEquals(xss.encodeHtml("<b>\"x\"&</b>"), "&lt;b&gt;&quot;x&quot;&amp;&lt;/b&gt;");
		assertEquals(xss.encodeJS("a'b\"</script>"), "a\\'b\\\"<\\/script>");
		// The URL form turns a space into + and 中 into its three UTF-8 bytes.
		assertEquals(xss.encodeURL("a b&c=中"), "a+b%26c%3D%E4%B8%AD");
	}

	@Test
	public void backFieldsKeepLabelThenValue() {
		ToBackField fields = new ToBackField();
		fields.addBackField("name", "info");
		fields.addBackField("name", "other");
		assertEquals(fields.size(), 2);
		assertEquals(fields.get(0).getLabel(), "name");
		assertEquals(fields.get(1).getValue(), "other");
	}
}
