/*
 * Exercises AbstractBaseTestCase's CSV data: the "CVSDataProvider" provider and loadCVSData, which
 * read the test class's file for the current stage, and "ParameterizedCVSData", whose file is
 * named by the suite parameter "TestData". The stage is set to DEV before the tests run, and the
 * last test drives a nested TestNG run.
 */
package com.wellebex.jresplus.testing;

import com.wellebex.jresplus.testing.base.AbstractBaseTestCase;
import com.wellebex.jresplus.testing.config.AutomationConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.testng.TestNG;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.testng.xml.XmlClass;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

public class CsvDataTest extends AbstractBaseTestCase {

	/**
	 * Filled by Orders.order during the nested TestNG run and read back afterwards; it is static
	 * because TestNG creates its own Orders instance.
	 */
	static final List<String> ORDERS = new ArrayList<String>();

	@BeforeClass
	public void stage() {
		AutomationConfiguration.setStage("DEV");
	}

	@Test(dataProvider = "CVSDataProvider")
	public void stageFileRowsWithoutHeader(String a, String b, String sum) {
		// Each row gives a, b and their sum as strings; a header row passed through would make
		// parseInt throw.
		assertEquals(Integer.parseInt(a) + Integer.parseInt(b), Integer.parseInt(sum));
	}

	@Test
	public void stageFileComesFirst() throws Exception {
		Object[][] rows = loadCVSData();
		assertEquals(rows.length, 2);
		// Exactly two data rows are expected, the second being 10, -4 and 6 (10 + -4 = 6).
		assertEquals(rows[1], new String[] { "10", "-4", "6" });
	}

	@Test
	public void missingFileFailsTheTest() {
		// NoData has no data file, and loadCVSData must report this as an AssertionError rather
		// than as empty data.
		expectThrows(AssertionError.class, () -> new NoData().loadCVSData());
	}

	@Test
	public void suiteParameterNamesTheData() {
		XmlSuite suite = new XmlSuite();
		suite.getParameters().put("TestData", "Orders.csv");
		XmlTest test = new XmlTest(suite);
		test.getXmlClasses().add(new XmlClass(Orders.class));
		// Passing false turns off TestNG's default listeners, so the inner run writes no reports,
		// and verbose 0 keeps it quiet. ORDERS is cleared first so that only this run's rows are
		// counted.
		TestNG testng = new TestNG(false);
		testng.setXmlSuites(Arrays.asList(suite));
		testng.setVerbose(0);
		ORDERS.clear();
		testng.run();
		// Each Orders row adds id + "x" + quantity, so rows ("A1", "2") and ("B2", "5") give these
		// two entries in file order.
		assertEquals(ORDERS, Arrays.asList("A1x2", "B2x5"));
	}

	public static class NoData extends AbstractBaseTestCase {
	}

	public static class Orders extends AbstractBaseTestCase {
		@Test(dataProvider = "ParameterizedCVSData")
		public void order(String id, String quantity) {
			ORDERS.add(id + "x" + quantity);
		}
	}
}
