/*
 * Checks that ConnectionManager keeps one pool per stage, each with the alias "main" over its own
 * in-memory H2 database, and that getConnection follows the stage set through
 * AutomationConfiguration. Both stages are initialised before any connection is taken, and
 * tearDown closes what was handed out.
 */
package com.wellebex.jresplus.testing;

import com.wellebex.jresplus.testing.base.AbstractBaseTestCase;
import com.wellebex.jresplus.testing.config.AutomationConfiguration;
import com.wellebex.jresplus.testing.engine.db.ConnectionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.testng.annotations.Test;

public class ConnectionManagerTest extends AbstractBaseTestCase {

	/**
	 * Pool settings under the "jdbc-0" prefix; DB_CLOSE_DELAY=-1 keeps the in-memory H2 database
	 * alive after its last connection closes.
	 */
	private static Properties pool(String database) {
		Properties config = new Properties();
		config.setProperty("jdbc-0.proxool.alias", "main");
		config.setProperty("jdbc-0.proxool.driver-url", "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1");
		config.setProperty("jdbc-0.proxool.driver-class", "org.h2.Driver");
		config.setProperty("jdbc-0.user", "sa");
		config.setProperty("jdbc-0.password", "");
		return config;
	}

	/**
	 * Asks H2 for the name of the database behind the current stage's connection; the asserts
	 * expect it in upper case, so "devdb" comes back as "DEVDB".
	 */
	private static String database() throws Exception {
		ResultSet rs = ConnectionManager.getConnection("main").createStatement().executeQuery("SELECT DATABASE()");
		rs.next();
		return rs.getString(1);
	}

	@Test
	public void connectionsPerStageThroughProxool() throws Exception {
		ConnectionManager.initilaze("DEV", pool("devdb"));
		ConnectionManager.initilaze("SIT", pool("sitdb"));
		try {
			AutomationConfiguration.setStage("DEV");
			Connection dev = ConnectionManager.getConnection("main");
			dev.createStatement().execute("CREATE TABLE T(ID INT)");
			dev.createStatement().execute("INSERT INTO T VALUES (7)");
			ResultSet rs = dev.createStatement().executeQuery("SELECT ID FROM T");
			assertTrue(rs.next());
			assertEquals(rs.getInt(1), 7);
			// A second request in the same stage must return the very same connection object.
			assertSame(ConnectionManager.getConnection("main"), dev);
			assertEquals(database(), "DEVDB");

			AutomationConfiguration.setStage("SIT");
			assertEquals(database(), "SITDB");

			// After tearDown the connection taken earlier must be closed. The finally block resets
			// the stage to DEV and tears down again, so a failed assertion leaves no pools or
			// stage behind for later tests.
			ConnectionManager.tearDown();
			assertTrue(dev.isClosed());
		} finally {
			AutomationConfiguration.setStage("DEV");
			ConnectionManager.tearDown();
		}
	}
}
