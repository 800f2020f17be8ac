/*
 * Hands out JDBC connections from proxool pools, cached per thread and keyed by the current test
 * stage prefixed to a database name. initilaze must run first. It rewrites the configured pool
 * aliases with the same stage prefix and registers them, so the alias getConnection builds (stage
 * + dbname) names a registered pool. tearDown releases the calling thread's connections.
 */
package com.wellebex.jresplus.testing.engine.db;

import com.wellebex.jresplus.testing.config.AutomationConfiguration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.configuration.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionManager {

	private static Logger log = LoggerFactory.getLogger(ConnectionManager.class);

	/**
	 * Each thread gets its own name-to-connection map, so connections are not shared between
	 * threads, and tearDown only touches the caller's map.
	 */
	private static ThreadLocal<Map<String, Connection>> _connectionCache = new ThreadLocal<Map<String, Connection>>();

	/**
	 * 根据数据源名字获取数据源链接,按线程缓存.
	 */
	public static Connection getConnection(String dbname) throws SQLException {
		String stage = AutomationConfiguration.getClientSettings().getTestStage();
		String alias = stage.concat(dbname);

		Map<String, Connection> pool = _connectionCache.get();
		if (pool == null) {
			pool = new ConcurrentHashMap<String, Connection>(5);
			_connectionCache.set(pool);
		}

		Connection connection = pool.get(alias);
		if (connection == null) {
			// Example: stage "sit" and dbname "trade" open "proxool.sittrade".
			connection = DriverManager.getConnection("proxool.".concat(alias));
			connection.setAutoCommit(true);
			pool.put(alias, connection);
		} else if (connection.isClosed()) {
			connection = DriverManager.getConnection("proxool.".concat(alias));
			pool.put(alias, connection);
		}

		return connection;
	}

	/**
	 * 关闭当前线程缓存的链接
	 */
	public static void tearDown() {
		Map<String, Connection> cached = _connectionCache.get();
		if (cached == null) {
			return;
		}
		Set<String> keyset = cached.keySet();
		for (String key : keyset) {
			Connection connect = cached.get(key);
			try {
				// Uncommitted work is rolled back and autocommit restored before closing. Failures
				// are ignored so each cached connection still gets a close attempt.
				if (!connect.getAutoCommit()) {
					connect.rollback();
					connect.setAutoCommit(true);
				}
			} catch (SQLException e) {
			}
			try {
				connect.close();
			} catch (SQLException e) {
			}

		}
		cached.clear();
	}

	public static void initilaze(String stage, Properties config) throws ProxoolException {
		int i;
		// Reads jdbc-0 to jdbc-9 in order and stops at the first missing or empty alias.
		for (i = 0; i < 10; i++) {
			String key = new StringBuilder("jdbc-").append(i).append(".proxool.alias").toString();
			String alias = config.getProperty(key);
			if (alias == null || alias.length() == 0) {
				break;
			}
			alias = stage.concat(alias);
			config.put(key, alias);
		}
		// config all.
		if (i > 0) {
			PropertyConfigurator.configure(config);
		}
	}

}
