/*
 * A Velocity renderable that looks up one context key by name when rendered and writes its string
 * form directly to the output.
 */
package com.wellebex.jresplus.ui.web;

import com.wellebex.jresplus.web.velocity.eventhandler.DirectOutput;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.Renderable;

/**
 * <B>类名称：</B>ValueRender<BR>
 * <B>概要说明：</B>优化第一轮取值渲染类<BR>
 * 
 */
public class ValueRender implements DirectOutput, Renderable {

	private String name;

	/**
	 * 构造函数
	 * 
	 * @param name
	 */
	ValueRender(String name) {
		this.name = name;
	}

	/**
	 * 调用此方法获得页面数据渲染
	 */
	public boolean render(InternalContextAdapter adapter, Writer writer) throws IOException, MethodInvocationException,
			ParseErrorException, ResourceNotFoundException {
		Object value = adapter.get(name);
		// An absent or null value writes an empty string, so the reference never prints its own
		// name.
		if (value != null) {
			writer.write(value.toString());
		} else
			writer.write("");
		// Always reports the render as done, whether or not a value was found.
		return true;
	}
}
