/*
 * Checks that error texts come out in English when the URL or the properties name a LOCALE that
 * has no message file. It also checks that every error key raised in the main sources has a text,
 * finding the keys by scanning the sources for quoted literals and formatting each key under two
 * locales.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/** Error messages: every error carries its text, in English where the LOCALE has no message file. */
public class ErrorMessageTest extends ServerTestBase
{
	@Test
	public void englishTextForLocaleWithoutMessageFile() throws Exception
	{
		try (Connection conn = DriverManager.getConnection(url("ErrorMessageTest") + ";LOCALE=fr_FR", USER, PASSWORD))
		{
			PreparedStatement ps = conn.prepareStatement("VALUES CAST(? AS INTEGER)");
			assertFails("invalid parameter number", () -> ps.setInt(2, 1));
			// The statement's single parameter was never set, so executing it reports parameter 1
			// as needing data.
			assertFails("parameter 1 needs data", () -> ps.executeQuery());
		}
		Properties p = new Properties();
		p.setProperty("user", USER);
		p.setProperty("password", "wrong");
		p.setProperty("LOCALE", "de");
		assertFails("invalid login/password", () -> DriverManager.getConnection(url("ErrorMessageTest"), p));
	}

	@Test
	public void everyRaisedKeyHasText() throws Exception
	{
		TreeSet<String> keys = new TreeSet<String>();
		// Matches quoted names beginning MJDBC4_ERR_ or MSJDBC4_ERR_, such as the
		// "MSJDBC4_ERR_INVPARANUM" literal that EmpressParameterMetaData passes to
		// throwSQLException.
		Pattern literal = Pattern.compile("\"(MS?JDBC4_ERR_\\w+)\"");
		// The path is relative to the working directory, so the test must run from the project
		// root; files whose path contains jdbc4 are skipped.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java/com/talvitor")))
		{
			for (Path f : (Iterable<Path>) files::iterator)
				if (f.toString().endsWith(".java") && !f.toString().contains("jdbc4"))
				{
					Matcher m = literal.matcher(new String(Files.readAllBytes(f)));
					while (m.find())
						keys.add(m.group(1));
				}
		}
		// Guards against a scan that found nothing, which would let the loop below pass without
		// checking anything.
		assertTrue(keys.size() > 30);
		// new Locale("fr_FR") takes the whole string as the language rather than French plus
		// France.
		for (Locale locale : new Locale[] { Locale.US, new Locale("fr_FR") })
		{
			EmpressSQLError err = new EmpressSQLError(locale);
			for (String key : keys)
				assertNotNull(key, err.format(key, new Object[] { "x" }));
		}
	}
}
