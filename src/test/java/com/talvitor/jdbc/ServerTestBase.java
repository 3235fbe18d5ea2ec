/*
 * Shared base for the driver tests. port() starts one StandInServer on first use and keeps its
 * port in a static field. url() builds the jdbc:empress URL for a named database, and connect()
 * opens it with the fixed user and password. assertFails checks that an Action throws an
 * SQLException with a given text.
 */
package com.talvitor.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import stubserver.StandInServer;

/** Starts the stand-in server once for all tests and connects to it through DriverManager. */
public abstract class ServerTestBase
{
	static final String USER = "tester";
	static final String PASSWORD = "secret";
	/**
	 * Stays 0 until the server starts, and afterwards holds the port that start() returned.
	 */
	static int port;

	/**
	 * Synchronized so that concurrent first calls start only one server.
	 */
	static synchronized int port() throws Exception
	{
		if (port == 0)
			port = new StandInServer(0, USER, PASSWORD).start();
		return port;
	}

	static String url(String database) throws Exception
	{
		return "jdbc:empress://SERVER=localhost;PORT=" + port() + ";DATABASE=" + database;
	}

	static Connection connect(String database) throws Exception
	{
		return DriverManager.getConnection(url(database), USER, PASSWORD);
	}

	/**
	 * Passes only when the action throws an SQLException whose message contains expectedText. A
	 * null message, another exception type, or no exception at all raises AssertionError.
	 */
	static void assertFails(String expectedText, Action action)
	{
		try
		{
			action.run();
		}
		catch (SQLException e)
		{
			if (e.getMessage() == null || !e.getMessage().contains(expectedText))
				throw new AssertionError("expected '" + expectedText + "' but got: " + e.getMessage(), e);
			return;
		}
		catch (Exception e)
		{
			throw new AssertionError("expected an SQLException with '" + expectedText + "'", e);
		}
		throw new AssertionError("expected an SQLException with '" + expectedText + "'");
	}

	/**
	 * Unlike Runnable, run may throw checked exceptions, so JDBC calls fit in a lambda.
	 */
	interface Action
	{
		void run() throws Exception;
	}
}
