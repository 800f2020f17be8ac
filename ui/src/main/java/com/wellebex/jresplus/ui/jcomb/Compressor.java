/*
 * Reads the given input streams into one string through the inherited read, compresses it with YUI
 * Compressor as CSS or JavaScript according to the type, and passes the result to the inherited
 * write. setType must be called before processIns, because a null or unknown type ends in a
 * CombinerException. JavaScript errors go to the nested reporter, which throws so that they
 * surface as a CombinerException.
 */
package com.wellebex.jresplus.ui.jcomb;

import com.yahoo.platform.yui.compressor.CssCompressor;
import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

/**
 * 压缩器：合并输入流后按type（js或css）用YUI Compressor压缩，写入writePath
 */
public class Compressor extends Combiner {

	private String type;

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void processIns(List<InputStream> ins) throws IOException, CombinerException {
		String content = read(ins);
		StringWriter out = new StringWriter();
		if ("css".equals(type)) {
			// A line-break position of -1 means no line breaks are inserted into the output.
			new CssCompressor(new StringReader(content)).compress(out, -1);
		} else if ("js".equals(type)) {
			try {
				// After -1 the flags are munge on, so local names are shortened, verbose off, keep
				// all semicolons off and optimizations left enabled.
				new JavaScriptCompressor(new StringReader(content), new Reporter()).compress(out, -1, true, false,
						false, false);
			} catch (EvaluatorException e) {
				// Only the message is kept; the source name and line carried by the exception are
				// dropped.
				throw new CombinerException("js压缩失败：" + e.getMessage());
			}
		} else {
			throw new CombinerException("不支持的压缩类型：" + type);
		}
		write(out.toString());
	}

	/**
	 * 警告忽略，错误中止压缩
	 */
	private static class Reporter implements ErrorReporter {

		public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
		}

		public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
			// Throwing here stops compression at the first error; processIns catches it around
			// both parsing and compressing.
			throw new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
		}

		public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource,
				int lineOffset) {
			// Returned rather than thrown, so the calling code decides when to throw it.
			return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
		}
	}
}
