/*
 * Packs a dataset into bytes and back with DataOutputStream and DataInputStream, so numbers are
 * big-endian. The layout is the dataset name, the column count, each column's name and type code,
 * the row count, then each row's cells in column order. Strings are written as a byte length and
 * then the bytes in the given charset, with length -1 for null. Each cell opens with a one-byte
 * tag that decides how its value follows. unpack only reads correctly with the charset that pack
 * used.
 */
package com.wellebex.jresplus.remoting.util;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 数据集打包工具：数据集名、列名和列类型、各行的值；字符串按给定编码，保留null
 */
public class DatasetUtil {

	/**
	 * readValue treats any tag it does not know as a string, so a new tag has to be added to both
	 * writeValue and readValue.
	 */
	private static final byte NULL = 'N', STRING = 'S', BYTES = 'R', INT = 'I', LONG = 'J', DOUBLE = 'D', DATE = 'T',
			BOOLEAN = 'Z';

	public static byte[] pack(IDataset ds, String charset) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			writeString(out, ds.getDatasetName(), charset);
			int columnCount = ds.getColumnCount();
			out.writeInt(columnCount);
			// Columns and rows are numbered from 1 here; unpack counts from 0 only to repeat the
			// right number of times.
			for (int i = 1; i <= columnCount; i++) {
				writeString(out, ds.getColumnName(i), charset);
				out.writeInt(ds.getColumnType(i));
			}
			int rowCount = ds.getRowCount();
			out.writeInt(rowCount);
			for (int row = 1; row <= rowCount; row++) {
				// Moves to the row so that getValue(i) reads that row's cells.
				ds.locateLine(row);
				for (int i = 1; i <= columnCount; i++) {
					writeValue(out, ds.getValue(i), charset);
				}
			}
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			// An unknown charset raises UnsupportedEncodingException from getBytes, which is an
			// IOException and ends up here.
			throw new IllegalStateException("pack dataset failed", e);
		}
	}

	public static IDataset unpack(byte[] data, String charset) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.setDatasetName(readString(in, charset));
			int columnCount = in.readInt();
			for (int i = 0; i < columnCount; i++) {
				// Java evaluates arguments left to right, so the name is read before the type
				// code, in the order pack wrote them.
				ds.addColumn(readString(in, charset), in.readInt());
			}
			int rowCount = in.readInt();
			for (int row = 0; row < rowCount; row++) {
				// Each row is appended before its cells are filled, column by column from 1.
				ds.appendRow();
				for (int i = 1; i <= columnCount; i++) {
					ds.updateValue(i, readValue(in, charset));
				}
			}
			return ds;
		} catch (IOException e) {
			// Truncated or short data makes readInt or readFully throw EOFException, which is
			// reported here as a bad argument.
			throw new IllegalArgumentException("unpack dataset failed", e);
		}
	}

	private static void writeString(DataOutputStream out, String value, String charset) throws IOException {
		if (value == null) {
			// -1 marks null, so an empty string, written with length 0, stays distinct from null.
			out.writeInt(-1);
		} else {
			byte[] bytes = value.getBytes(charset);
			out.writeInt(bytes.length);
			out.write(bytes);
		}
	}

	private static String readString(DataInputStream in, String charset) throws IOException {
		byte[] bytes = readBytes(in);
		return bytes == null ? null : new String(bytes, charset);
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		int length = in.readInt();
		// Any negative length reads back as null, not only -1.
		if (length < 0) {
			return null;
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}

	private static void writeValue(DataOutputStream out, Object value, String charset) throws IOException {
		if (value == null) {
			out.writeByte(NULL);
		} else if (value instanceof byte[]) {
			out.writeByte(BYTES);
			// Written in the same length-and-bytes form as strings, so readBytes can read it back.
			out.writeInt(((byte[]) value).length);
			out.write((byte[]) value);
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			out.writeByte(INT);
			out.writeInt(((Number) value).intValue());
		} else if (value instanceof Long) {
			out.writeByte(LONG);
			out.writeLong((Long) value);
		} else if (value instanceof Double || value instanceof Float) {
			// Float is widened to double and comes back as Double.
			out.writeByte(DOUBLE);
			out.writeDouble(((Number) value).doubleValue());
		} else if (value instanceof Date) {
			out.writeByte(DATE);
			// Only the milliseconds are kept, so a Date subclass such as java.sql.Timestamp comes
			// back as a plain java.util.Date.
			out.writeLong(((Date) value).getTime());
		} else if (value instanceof Boolean) {
			out.writeByte(BOOLEAN);
			out.writeBoolean((Boolean) value);
		} else {
			// Any other type, BigDecimal or Character for example, is written as its toString and
			// comes back as a String.
			out.writeByte(STRING);
			writeString(out, value.toString(), charset);
		}
	}

	private static Object readValue(DataInputStream in, String charset) throws IOException {
		byte tag = in.readByte();
		switch (tag) {
		case NULL:
			return null;
		case BYTES:
			return readBytes(in);
		case INT:
			return in.readInt();
		case LONG:
			return in.readLong();
		case DOUBLE:
			return in.readDouble();
		case DATE:
			return new Date(in.readLong());
		case BOOLEAN:
			return in.readBoolean();
		default:
			return readString(in, charset);
		}
	}
}
