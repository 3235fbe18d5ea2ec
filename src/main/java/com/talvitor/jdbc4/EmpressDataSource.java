/*
 * Builds connections for the Empress driver from bean-style settings: getConnection turns the
 * server name, port, database, login timeout and credentials into a Properties object and passes
 * it with a fixed base URL to EmpressDriver.connect. getReference stores the same settings in a
 * JNDI Reference that names a factory class to rebuild the object. The driver and log writer are
 * transient, so after deserialization the driver is created again on first use and no log writer
 * is set.
 */
package com.talvitor.jdbc4;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

public class EmpressDataSource implements DataSource, Referenceable,
		Serializable {
	private static String urlBase = "jdbc:empress://";
	private transient EmpressDriver driver;

	private transient PrintWriter logWriter;
	private int loginTimeout = 0;

	private String databaseName;
	private String description;
	private String serverName;
	private String user;
	private String password;
	/**
	 * 6322 is used whenever setPortNumber has not been called.
	 */
	private int portNumber = 6322;

	/**
	 * Copies the DriverManager log writer and login timeout as they are when the object is built;
	 * later changes there have no effect on it.
	 */
	public EmpressDataSource() {
		logWriter = DriverManager.getLogWriter();
		loginTimeout = DriverManager.getLoginTimeout();
		description = null;
		serverName = "localhost";
		user = null;
		password = null;
		databaseName = null;
	}

	public Connection getConnection() throws SQLException {
		return getConnection(user, password);
	}

	/**
	 * Both uid and pwd must be non-null or no connection is attempted. The driver is created
	 * lazily and reused by later calls.
	 */
	public synchronized Connection getConnection(String uid, String pwd)
			throws SQLException {
		if (driver == null) {
			driver = new EmpressDriver();
		}

		Properties prop = new Properties();
		prop.put("loginTimeout", Integer.toString(loginTimeout));
		if (uid != null && pwd != null) {
			prop.put("user", uid);
			prop.put("password", pwd);
		} else
			throw new SQLException("empressDataSource: Invalid user/password");

		if (serverName != null) {
			prop.put("SERVER", serverName);
		}

		// A port of 0 leaves PORT out of the properties entirely.
		if (portNumber != 0) {
			prop.put("PORT", Integer.toString(portNumber));
		}

		if (databaseName != null) {
			prop.put("DATABASE", databaseName);
		}

		Connection conn = null;
		try {
			conn = driver.connect(urlBase, prop);
		} catch (SQLException sx) {
			if (logWriter != null) {
				logWriter.println("empressDataSource: getConnection failed "
						+ sx);
			}
			// The failure is logged when a writer is set and then rethrown unchanged.
			throw sx;
		}

		if (conn != null) {
			if (logWriter != null) {
				logWriter.println("empressDataSource: getConnection succeeded");
			}
		}

		return conn;
	}

	public PrintWriter getLogWriter() {
		return logWriter;
	}

	/**
	 * A null writer is ignored, so logging cannot be switched off through this setter.
	 */
	public synchronized void setLogWriter(PrintWriter out) {
		if (out != null) {
			logWriter = out;
		}
	}

	public synchronized void setLoginTimeout(int seconds) {
		loginTimeout = seconds;
	}

	public int getLoginTimeout() {
		return loginTimeout;
	}

	public synchronized void setDatabaseName(String dbName)
			throws NullPointerException {
		if (dbName == null) {
			throw new NullPointerException(
					"empressDataSource.setDatabaseName: Argument 'databasename' is null");
		} else {
			this.databaseName = dbName;
		}
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public synchronized void setDescription(String desc)
			throws NullPointerException {
		if (desc == null) {
			throw new NullPointerException(
					"empressDataSource.setDescription: Argument 'description' is null");
		} else {
			description = desc;
		}
	}

	public String getDescription() {
		return description;
	}

	public synchronized void setPassword(String pwd) {
		this.password = pwd;
	}

	public String getPassword() {
		return password;
	}

	public synchronized void setPortNumber(int portNum) {
		this.portNumber = portNum;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public synchronized void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerName() {
		return serverName;
	}

	public synchronized void setUser(String uid) {
		this.user = uid;
	}

	public String getUser() {
		return user;
	}

	public String toString() {
		String str = urlBase;
		if (serverName != null) {
			str = str + "SERVER=" + serverName + ";" + "PORT=" + portNumber
					+ ";";
		}
		if (databaseName != null) {
			str = str + "DATABASE=" + databaseName;
		}
		return "javax.sql.DataSource: " + str;
	}

	/**
	 * databaseName, loginTimeout and portNumber are always recorded; description, serverName, user
	 * and password only when non-null.
	 */
	public synchronized Reference getReference() {
		Reference ref = new Reference(getClass().getName(),
				"com.talvitor.jdbc4.EmpressDataSourceFactory", null);
		ref.add(new StringRefAddr("databaseName", databaseName));
		ref.add(new StringRefAddr("loginTimeout", Integer.toString(loginTimeout)));
		if (description != null) {
			ref.add(new StringRefAddr("description", description));
		}
		if (serverName != null) {
			ref.add(new StringRefAddr("serverName", serverName));
		}
		if (user != null) {
			ref.add(new StringRefAddr("user", user));
		}
		if (password != null) {
			ref.add(new StringRefAddr("password", password));
		}
		ref.add(new StringRefAddr("portNumber", Integer.toString(portNumber)));
		return ref;
	}

	public java.util.logging.Logger getParentLogger()
			throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (isWrapperFor(iface))
			return iface.cast(this);
		throw new SQLException("empressDataSource: not a wrapper for "
				+ iface.getName());
	}

}
