/*
 * Feeds TestNG test methods with rows from CSV files and offers small assertion, string and
 * resource helpers. Both data providers read the stage from AutomationConfiguration, try
 * "<name>-<stage>.csv" and then "<name>.csv" beside the test class, drop the header row, and
 * return each remaining row as one parameter set. A suite hook registers ExceptionListener so that
 * thrown errors are logged.
 */
package com.wellebex.jresplus.testing.base;

import com.google.common.io.ByteStreams;
import com.wellebex.jresplus.testing.AutomationTestCase;
import com.wellebex.jresplus.testing.config.AutomationConfiguration;
import com.wellebex.jresplus.testing.utils.office.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.testng.Assert;
import org.testng.ITestContext;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.DataProvider;
import org.testng.log4testng.Logger;

/**
 * 自动化测试基类
 * <p>
 * 自动读取测试数据csv
 */
public abstract class AbstractBaseTestCase extends Assert implements AutomationTestCase {
	/**
	 * Named after the concrete subclass, because getClass() is resolved at runtime.
	 */
	protected Logger log = Logger.getLogger(this.getClass());
	private static final String PROP_LOADCSV_ERROR = "找不到测试数据文件：";

	/**
	 * 读取指定的CSV文件 命名规则[测试类名][-环境号].csv
	 */
	@DataProvider(name = "CVSDataProvider")
	public Object[][] loadCVSData() throws IOException {
		// For a class FooTest in stage DEV the lookup is FooTest-DEV.csv, then FooTest.csv, both
		// resolved relative to the class's package.
		String caseName = this.getClass().getSimpleName();
		// 构造csv文件全名
		String testStage = AutomationConfiguration.getClientSettings().getTestStage();
		String dataName = caseName.concat("-").concat(testStage).concat(".csv");
		InputStream in = this.getClass().getResourceAsStream(dataName);
		if (in == null) {
			dataName = caseName.concat(".csv");
			in = this.getClass().getResourceAsStream(dataName);
		}
		if (in == null) {
			log.error(PROP_LOADCSV_ERROR + dataName);
			// fail throws an AssertionError, so the data lookup stops here when neither file
			// exists.
			fail(PROP_LOADCSV_ERROR + dataName);
			throw new RuntimeException("Cannot locate test data!");
		}
		CSVReader reader = new CSVReader(in);
		List<String[]> datas;
		try {
			datas = reader.readAll();
			datas.remove(0); // drop the first row.
		} finally {
			in.close();
		}
		// Each row becomes one invocation of the test method, with its cells passed as String
		// arguments in column order.
		return datas.toArray(new String[][] {});
	}

	/**
	 * 参数化读取CSV测试数据
	 */
	@DataProvider(name = "ParameterizedCVSData")
	public Object[][] getTestData(final ITestContext testContext) throws IOException {
		// The base name comes from the suite's TestData parameter. A trailing ".csv" is stripped,
		// so "orders.csv" and "orders" both look for orders-<stage>.csv first.
		String dataName = testContext.getSuite().getParameter("TestData");
		if (isEmpty(dataName))
			fail("参数化用例没有指定TestData参数！");
		if (dataName.endsWith(".csv")) {
			dataName = dataName.substring(0, dataName.length() - 4);
		}
		// 构造csv文件全名
		String testStage = AutomationConfiguration.getClientSettings().getTestStage();
		String dataFileName = dataName.concat("-").concat(testStage).concat(".csv");
		InputStream in = this.getClass().getResourceAsStream(dataFileName);
		if (in == null) {
			dataName = dataName.concat(".csv");
			in = this.getClass().getResourceAsStream(dataName);
		}
		// 数据文件没找到
		if (in == null) {
			// Unlike loadCVSData, a missing file here raises a plain RuntimeException without
			// logging it.
			throw new RuntimeException("Cannot locate test data!");
		}
		CSVReader reader = new CSVReader(in);
		List<String[]> datas;
		try {
			datas = reader.readAll();
			datas.remove(0); // drop the first row.
		} finally {
			in.close();
		}
		return datas.toArray(new String[][] {});
	}

	protected boolean isDebug() {
		return AutomationConfiguration.getClientSettings().isDebugEnabled();
	}

	protected void assertNotEmpty(final Object value, final String message) {
		if (value == null || value.toString().length() == 0) {
			fail(message);
		}
	}

	protected boolean isEmpty(String value) {
		if (value == null || value.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts only ASCII digits with at most one dot: "12.5" passes, while "1.2.3" and "-3" fail,
	 * as does any non-ASCII byte. A null or empty value returns false.
	 */
	protected boolean isNumber(String value) {
		if (isEmpty(value)) {
			return false;
		}
		byte[] bytes = value.getBytes();
		int length = bytes.length;
		boolean no_dot = true;
		for (int i = 0; i < length; i++) {
			if ((bytes[i] < '0' || bytes[i] > '9')) {
				if (bytes[i] == '.' && no_dot) {
					no_dot = false;
					continue;
				}
				bytes = null;
				return false;
			}
		}
		bytes = null;
		return true;
	}

	/**
	 * Runs before the suite and attaches ExceptionListener to it, so the throwable of each later
	 * invoked method gets logged.
	 */
	@BeforeSuite
	public void registExceptionListener(final ITestContext testContext) {
		testContext.getSuite().addListener(new ExceptionListener());
	}

	public String readResource(String fileName) throws IOException {
		return readResource(fileName, "UTF-8");
	}

	/**
	 * Tries the path relative to this class, then this class's loader, the thread context loader
	 * and the system loader, and returns null if all of them miss. A null encoding means UTF-8,
	 * and the stream is closed after reading.
	 */
	public String readResource(String fileName, String encoding) throws IOException {
		ClassLoader classLoader;
		InputStream in = this.getClass().getResourceAsStream(fileName);
		if (in == null) {
			classLoader = this.getClass().getClassLoader();
			in = classLoader.getResourceAsStream(fileName);
			if (in == null) {
				classLoader = Thread.currentThread().getContextClassLoader();
				in = classLoader.getResourceAsStream(fileName);
				if (in == null) {
					in = ClassLoader.getSystemResourceAsStream(fileName);
				}
			}
		}
		if (in == null) {
			return null;
		}
		if (encoding == null) {
			encoding = "UTF-8";
		}
		try {
			return new String(ByteStreams.toByteArray(in), encoding);
		} finally {
			in.close();
		}
	}
}
