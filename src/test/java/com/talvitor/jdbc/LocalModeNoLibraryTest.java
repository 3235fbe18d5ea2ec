package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.sql.DriverManager;

import org.junit.Test;

/**
 * Error path: SERVER=NONE without jdbcbcs_thin on java.library.path fails at once. Runs in its own
 * surefire execution (pom.xml), in a JVM whose java.library.path lacks the library.
 */
public class LocalModeNoLibraryTest
{
	@Test(timeout = 30000)
	public void missingLibraryGivesAnError() throws Exception
	{
		// EmpressLibLoader lets the UnsatisfiedLinkError of System.loadLibrary through (meant, see its comment).
		try
		{
			DriverManager.getConnection("jdbc:empress://SERVER=NONE;PORT=6322;DATABASE=LocalModeNoLibraryTest", "u", "p");
			fail("connected without the native library");
		}
		catch (UnsatisfiedLinkError e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("jdbcbcs_thin"));
		}
	}
}
