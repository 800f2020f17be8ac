package com.wellebex.jresplus.common.util.io;

/**
 * 字节数组输出流
 */
public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {
}
