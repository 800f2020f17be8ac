/*
 * Concatenates input streams decoded with charset into one text, each stream's text ending in a
 * newline, and writes that text to writePath encoded with the same charset. setCharset and
 * setWritePath must be called before processIns.
 */
package com.wellebex.jresplus.ui.jcomb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 合并器：把输入流依次写入writePath
 */
public class Combiner {

	protected String charset;
	protected String writePath;

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setWritePath(String writePath) {
		this.writePath = writePath;
	}

	/**
	 * 依次写入所有输入流，写完后关闭它们
	 */
	public void processIns(List<InputStream> ins) throws IOException, CombinerException {
		// Every input is read, and closed, before the output file is opened; so a null writePath
		// is reported only after all streams are consumed.
		write(read(ins));
	}

	/**
	 * 按charset读取并连接所有输入流，每个流的内容以换行结束
	 */
	protected String read(List<InputStream> ins) throws IOException {
		StringBuilder content = new StringBuilder();
		for (InputStream in : ins) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				content.append(bytes.toString(charset));
				// A newline is added only when the text so far doesn't already end with one. E.g.
				// "a" then "b\n" gives "a\nb\n", and an empty stream adds nothing.
				if (content.length() > 0 && content.charAt(content.length() - 1) != '\n') {
					content.append('\n');
				}
			} finally {
				in.close();
			}
		}
		return content.toString();
	}

	protected void write(String content) throws IOException, CombinerException {
		if (writePath == null) {
			throw new CombinerException("未设置合并文件的写入路径");
		}
		File file = new File(writePath);
		// Missing parent directories are created first; FileOutputStream then replaces any
		// existing file.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes(charset));
		} finally {
			out.close();
		}
	}
}
