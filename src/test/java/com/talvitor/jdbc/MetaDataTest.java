/*
 * Creates two related tables, an index, a view and a procedure, then checks what DatabaseMetaData
 * reports: product and driver names and versions, then tables, columns, keys, indexes, foreign
 * keys, procedures, types, catalogs and schemas. The rows helper flattens each catalog result set
 * into strings of the chosen columns, so that one assertEquals compares values and ordering
 * together.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Database metadata: names and versions, and the catalog of what was created through the driver. */
public class MetaDataTest extends ServerTestBase
{
	@Test
	public void catalogOfCreatedObjects() throws Exception
	{
		try (Connection conn = connect("MetaDataTest"))
		{
			Statement st = conn.createStatement();
			st.executeUpdate("CREATE TABLE md_dept (id INTEGER PRIMARY KEY, name VARCHAR(20) NOT NULL UNIQUE)");
			st.executeUpdate("CREATE INDEX md_dept_name ON md_dept(name)");
			st.executeUpdate("CREATE TABLE md_emp (id INTEGER PRIMARY KEY, dept INTEGER REFERENCES md_dept(id)"
				+ " ON DELETE CASCADE, pay DECIMAL(8,2))");
			st.executeUpdate("CREATE VIEW md_v AS SELECT id FROM md_emp");
			st.executeUpdate("CREATE PROCEDURE md_raise(IN amount INTEGER, OUT total INTEGER)"
				+ " BEGIN ATOMIC SET total = amount + 1; END");

			DatabaseMetaData md = conn.getMetaData();
			assertEquals("RDBMS", md.getDatabaseProductName());
			assertTrue(md.getDatabaseProductVersion().startsWith("2.7.4"));
			assertEquals(2, md.getDatabaseMajorVersion());
			assertEquals(7, md.getDatabaseMinorVersion());
			assertEquals("Empress Database JDBC Driver", md.getDriverName());
			assertTrue(md.getDriverVersion().startsWith("10.20"));
			assertEquals(10, md.getDriverMajorVersion());
			assertEquals(20, md.getDriverMinorVersion());

			// The Java literal is MD\_%, where the escaped underscore matches only a literal
			// underscore; names created in lowercase come back in uppercase, and the TABLE filter
			// leaves out the view.
			ResultSet rs = md.getTables(null, null, "MD\\_%", new String[] { "TABLE" });
			ResultSetMetaData rsmd = rs.getMetaData();
			assertEquals("TABLE_CAT", rsmd.getColumnName(1));
			assertEquals("TABLE_TYPE", rsmd.getColumnName(4));
			assertEquals(Arrays.asList("MetaDataTest|PUBLIC|MD_DEPT|TABLE", "MetaDataTest|PUBLIC|MD_EMP|TABLE"),
				rows(rs, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE"));
			// Unescaped and with no type filter, the pattern also matches the view MD_V.
			assertEquals(Arrays.asList("MD_DEPT", "MD_EMP", "MD_V"), rows(md.getTables(null, null, "MD_%", null), "TABLE_NAME"));
			assertEquals(0, rows(md.getTables("other", null, "MD_%", null), "TABLE_NAME").size());

			// Among the MD_ tables, the only column names containing A are NAME of MD_DEPT and PAY
			// of MD_EMP; ID and DEPT contain none.
			rs = md.getColumns(null, null, "MD_%", "%A%");
			// Column 5 of the getColumns result is DATA_TYPE, itself typed INTEGER. In the rows
			// checked next, NAME is NOT NULL, giving NULLABLE 0 and NO, while PAY gives 1 and YES.
			assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(5));
			// the driver reports varchar as CHAR, as its result sets do
			assertEquals(Arrays.asList("MD_DEPT|NAME|" + Types.CHAR + "|20|0|NO|2", "MD_EMP|PAY|" + Types.DECIMAL + "|8|1|YES|3"),
				rows(rs, "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "COLUMN_SIZE", "NULLABLE", "IS_NULLABLE", "ORDINAL_POSITION"));
			assertEquals(Arrays.asList("MD_EMP|ID|1"), rows(md.getPrimaryKeys(null, null, "MD_EMP"), "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ"));
			String[] indexCols = { "COLUMN_NAME", "NON_UNIQUE", "ASC_OR_DESC" };
			// With unique = false all rows come back: the unique ones on ID and NAME, from the key
			// and the UNIQUE constraint, in either order, then md_dept_name as the non-unique row.
			List<String> indexes = rows(md.getIndexInfo(null, null, "MD_DEPT", false, false), indexCols);
			assertEquals(indexes.toString(), 3, indexes.size());
			assertTrue(indexes.toString(), indexes.subList(0, 2).containsAll(Arrays.asList("ID|false|A", "NAME|false|A")));
			assertEquals("NAME|true|A", indexes.get(2));
			// With unique = true, exactly the first two rows must come back, in the same order.
			assertEquals(indexes.subList(0, 2), rows(md.getIndexInfo(null, null, "MD_DEPT", true, false), indexCols));

			// DELETE_RULE is importedKeyCascade because of ON DELETE CASCADE, and the one-column
			// key has a KEY_SEQ of 1.
			String fk = "MD_DEPT|ID|MD_EMP|DEPT|1|" + DatabaseMetaData.importedKeyCascade;
			String[] fkCols = { "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "DELETE_RULE" };
			assertEquals(Arrays.asList(fk), rows(md.getImportedKeys(null, null, "MD_EMP"), fkCols));
			assertEquals(Arrays.asList(fk), rows(md.getExportedKeys(null, null, "MD_DEPT"), fkCols));
			assertEquals(Arrays.asList(fk), rows(md.getCrossReference(null, null, "MD_DEPT", null, null, "MD_EMP"), fkCols));
			// MD_DEPT references no other table, so it imports no keys.
			assertEquals(0, rows(md.getImportedKeys(null, null, "MD_DEPT"), fkCols).size());

			assertEquals(Arrays.asList("MD_RAISE|" + DatabaseMetaData.procedureNoResult),
				rows(md.getProcedures(null, null, "MD_%"), "PROCEDURE_NAME", "PROCEDURE_TYPE"));
			// The 4 is Types.INTEGER for both parameters, which are listed in declaration order.
			assertEquals(Arrays.asList("AMOUNT|" + DatabaseMetaData.procedureColumnIn + "|4|1",
					"TOTAL|" + DatabaseMetaData.procedureColumnOut + "|4|2"),
				rows(md.getProcedureColumns(null, null, "MD_RAISE", null), "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "ORDINAL_POSITION"));

			List<String> types = rows(md.getTypeInfo(), "TYPE_NAME", "DATA_TYPE");
			// Type names come back in lowercase, and blob is reported as -4, which is
			// Types.LONGVARBINARY.
			assertTrue(types.toString(), types.contains("integer|4") && types.contains("blob|-4") && types.contains("timestamp|93")
				&& types.contains("sequence64|" + Types.BIGINT));
			assertTrue(rows(md.getTableTypes(), "TABLE_TYPE").containsAll(Arrays.asList("TABLE", "VIEW")));
			// Only this connection's database appears as a catalog.
			assertEquals(Arrays.asList("MetaDataTest"), rows(md.getCatalogs(), "TABLE_CAT"));
			assertTrue(rows(md.getSchemas(), "TABLE_SCHEM", "TABLE_CATALOG").contains("PUBLIC|MetaDataTest"));

			assertFails("this function is not supported", () -> md.getUDTs(null, null, null, null));
		}
	}

	/** The rows of rs, each as the named columns' texts joined by '|'. */
	static List<String> rows(ResultSet rs, String... columns) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		while (rs.next())
		{
			StringBuilder b = new StringBuilder();
			// A SQL NULL comes back from getString as null and is appended as the text "null".
			for (String c : columns)
				b.append(b.length() > 0 ? "|" : "").append(rs.getString(c));
			rows.add(b.toString());
		}
		return rows;
	}
}
