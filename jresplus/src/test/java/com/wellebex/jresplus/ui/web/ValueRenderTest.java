/*
 * Checks that a ValueRender put in a Velocity context prints the context value stored under the
 * key it was built with, and prints nothing when that key is absent, giving "[Tom][]".
 */
package com.wellebex.jresplus.ui.web;

import static org.testng.Assert.assertEquals;

import java.io.StringWriter;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.testng.annotations.Test;

public class ValueRenderTest {

	@Test
	public void rendersContextValueOrNothing() throws Exception {
		VelocityEngine engine = new VelocityEngine();
		engine.init();
		VelocityContext context = new VelocityContext();
		context.put("user", "Tom");
		context.put("userValue", new ValueRender("user"));
		context.put("missingValue", new ValueRender("missing"));
		StringWriter out = new StringWriter();
		engine.evaluate(context, out, "test", "[$userValue][$missingValue]");
		assertEquals(out.toString(), "[Tom][]");
	}
}
