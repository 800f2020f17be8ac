/*
 * Reads every record of a CSV stream, decoded as UTF-8, through opencsv's reader and returns the
 * rows as a list of field arrays; opencsv's parse errors reach the caller as IOException.
 */
package com.wellebex.jresplus.testing.utils.office;

import com.opencsv.exceptions.CsvException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取CSV测试数据（UTF-8）
 */
public class CSVReader {

	private final InputStream in;

	public CSVReader(InputStream in) {
		this.in = in;
	}

	/**
	 * 全部行，返回的列表可以修改
	 */
	public List<String[]> readAll() throws IOException {
		com.opencsv.CSVReader reader = new com.opencsv.CSVReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			// The rows are copied into an ArrayList so the caller can add or remove rows, whatever
			// list opencsv hands back.
			return new ArrayList<String[]>(reader.readAll());
		} catch (CsvException e) {
			// CsvException is wrapped so callers handle a single checked exception type.
			throw new IOException(e);
		}
	}
}
