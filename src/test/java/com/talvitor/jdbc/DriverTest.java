/*
 * Checks driver rules that need no server: registration with DriverManager, which URLs are
 * accepted, how EmpressDatabaseURL merges a URL with the given properties and the driver's
 * defaults, property info, and message formatting by EmpressSQLError.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

/** The driver's rules that need no server: registration, URLs, properties, messages. */
public class DriverTest
{
	static final String URL = "jdbc:empress://SERVER=localhost;PORT=6322;DATABASE=db";

	@Test
	public void registeredUnderBothClassNames() throws Exception
	{
		// Loading the class under this lowercase name must still leave an EmpressDriver registered
		// for the URL.
		Class.forName("com.talvitor.jdbc.empressDriver");
		Driver d = DriverManager.getDriver(URL);
		assertTrue(d instanceof EmpressDriver);
		assertEquals(10, d.getMajorVersion());
		assertEquals(20, d.getMinorVersion());
	}

	@Test
	public void foreignUrlIsRefused() throws Exception
	{
		Driver d = new EmpressDriver();
		assertFalse(d.acceptsURL("jdbc:hsqldb:mem:x"));
		// The prefix must match exactly; a scheme that merely starts with "empress" is refused.
		assertFalse(d.acceptsURL("jdbc:empressed://SERVER=a"));
		// For a URL it does not accept, connect returns null rather than throwing, as the JDBC
		// Driver contract requires.
		assertNull(d.connect("jdbc:hsqldb:mem:x", new Properties()));
		assertTrue(d.acceptsURL(URL));
	}

	@Test
	public void urlParsedOverDefaultsAndProperties() throws Exception
	{
		Properties given = new Properties();
		given.setProperty("PORT", "1");
		given.setProperty("TRACELEVEL", "DEBUG");
		// Keys in the URL are matched regardless of case; the Java literal holds se\;cret, a value
		// with a backslash-escaped semicolon.
		EmpressDatabaseURL url = new EmpressDatabaseURL(
			"jdbc:empress://Server=host1;port=7000;Database=sales;UID=bob;pwd=se\\;cret", given);
		assertTrue(url.isValid());
		Properties p = url.getProperties();
		assertEquals("host1", p.getProperty("SERVER"));
		// The URL's PORT of 7000 wins over the given PORT of 1, while TRACELEVEL, present only in
		// the properties, is kept.
		assertEquals("7000", p.getProperty("PORT"));
		assertEquals(7000, url.getPort());
		assertTrue(url.isPortSpecified());
		assertEquals("sales", p.getProperty("DATABASE"));
		assertEquals("sales", url.getSchema());
		// UID and PWD are stored under the keys user and password; the escaped semicolon does not
		// end the value, and its backslash stays in it.
		assertEquals("bob", p.getProperty("user"));
		assertEquals("se\\;cret", p.getProperty("password"));
		assertEquals("DEBUG", p.getProperty("TRACELEVEL"));
		// defaults of the driver's property file
		assertEquals("0", p.getProperty("QUERY_TIMEOUT"));
		assertEquals("2", p.getProperty("ODBCLEVEL"));

		// With no PORT in either place, and with null properties, the default 6322 applies.
		assertEquals("6322", new EmpressDatabaseURL(
			"jdbc:empress://SERVER=h;DATABASE=d", null).getProperties().getProperty("PORT"));
		// Without the "//" after "jdbc:empress:" the URL is not valid.
		assertFalse(new EmpressDatabaseURL("jdbc:empress:SERVER=h", null).isValid());
	}

	@Test
	public void propertyInfoOnlyForOwnUrls() throws Exception
	{
		Driver d = new EmpressDriver();
		assertNull(d.getPropertyInfo("jdbc:other://x", null));
		DriverPropertyInfo[] info = d.getPropertyInfo(URL, null);
		boolean database = false;
		for (DriverPropertyInfo i : info)
			if (i.name.equals("DATABASE"))
				database = i.required;
		assertTrue(database);
	}

	@Test
	public void messageFormattedWithArgument() throws Exception
	{
		EmpressSQLError err = new EmpressSQLError(Locale.ENGLISH);
		assertEquals("parameter 3 needs data",
			err.format(EmpressErrorId.MSJDBC4_ERR_NEEDPARADATA, new Object[] { "3" }));
		assertEquals("communication error with server: reset",
			err.format(EmpressErrorId.MSJDBC4_ERR_COMMUNICATION_ERROR, new Object[] { "reset" }));
		assertEquals("this function is not supported",
			err.format(EmpressErrorId.MSJDBC4_ERR_UNSUPPORTED, null));
	}
}
