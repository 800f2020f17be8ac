/*
 * Adds nothing to the JDK byte array stream it extends.
 */
package com.wellebex.jresplus.common.util.io;

/**
 * 字节数组输入流
 */
public class ByteArrayInputStream extends java.io.ByteArrayInputStream {

	public ByteArrayInputStream(byte[] buf) {
		super(buf);
	}
}
