/*
 * Answers DatabaseMetaData questions for one connection. Capability answers are fixed and follow
 * what the driver's own classes do (no batches, savepoints, generated keys or multiple results;
 * the isolation levels the connection accepts; the cursor types and concurrencies the statement
 * maps). Catalog calls read the server's INFORMATION_SCHEMA views (indexes from its
 * SYSTEM_INDEXINFO) through the connection's prepared statements, every pattern or name going in
 * as a parameter, and return the rows as an EmpressDBMetaResultSet with the JDBC column names.
 * The catalog is the database the connection uses, so any other catalog argument gives no rows.
 */
package com.talvitor.jdbc;

import com.talvitor.sqldata.EmpressSQLDataFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;

public class EmpressDatabaseMetaData implements DatabaseMetaData
{
	/**
	 * Appended after every LIKE in the queries below. The Java literal yields a single backslash
	 * in the SQL, which is the same character getSearchStringEscape reports and name() inserts
	 * before wildcards.
	 */
	private static final String ESC = " ESCAPE '\\'";

	/**
	 * Two parameters, schema pattern then table pattern. The CASE turns the server's BASE TABLE
	 * into TABLE so the third column matches the JDBC type names, the types filter in getTables
	 * and getTableTypes. Ordering by columns 3, 1, 2 sorts by type, then schema, then name.
	 */
	private static final String TABLES_SQL =
		"SELECT TABLE_SCHEMA, TABLE_NAME, CASE TABLE_TYPE WHEN 'BASE TABLE' THEN 'TABLE' ELSE TABLE_TYPE END"
		+ " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA LIKE ?" + ESC + " AND TABLE_NAME LIKE ?" + ESC
		+ " ORDER BY 3, 1, 2";

	/**
	 * Three parameters: schema, table and column patterns. Its fourteen columns are read by
	 * position as r[0] to r[13] in getColumns, so adding or moving a column here means renumbering
	 * there.
	 */
	private static final String COLUMNS_SQL =
		"SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION,"
		+ " NUMERIC_SCALE, NUMERIC_PRECISION_RADIX, IS_NULLABLE, COLUMN_DEFAULT, CHARACTER_OCTET_LENGTH,"
		+ " ORDINAL_POSITION, IS_IDENTITY, IS_GENERATED FROM INFORMATION_SCHEMA.COLUMNS"
		+ " WHERE TABLE_SCHEMA LIKE ?" + ESC + " AND TABLE_NAME LIKE ?" + ESC + " AND COLUMN_NAME LIKE ?" + ESC
		+ " ORDER BY TABLE_SCHEMA, TABLE_NAME, ORDINAL_POSITION";

	/**
	 * Shared tail of the key queries. It joins each table constraint to its key columns on
	 * catalog, schema and name, and takes two parameters (schema, table). It ends inside the WHERE
	 * clause, so users append further AND conditions.
	 */
	private static final String KEY_COLUMNS =
		" FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE K"
		+ " ON K.CONSTRAINT_CATALOG = T.CONSTRAINT_CATALOG AND K.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA"
		+ " AND K.CONSTRAINT_NAME = T.CONSTRAINT_NAME WHERE K.TABLE_SCHEMA LIKE ?" + ESC
		+ " AND K.TABLE_NAME LIKE ?" + ESC;

	/**
	 * The fourth column, the column's position in the key, becomes KEY_SEQ in getPrimaryKeys; rows
	 * come out sorted by column name.
	 */
	private static final String PRIMARY_KEYS_SQL =
		"SELECT K.TABLE_SCHEMA, K.TABLE_NAME, K.COLUMN_NAME, K.ORDINAL_POSITION, K.CONSTRAINT_NAME" + KEY_COLUMNS
		+ " AND T.CONSTRAINT_TYPE = 'PRIMARY KEY' ORDER BY K.COLUMN_NAME";

	/**
	 * The view's columns already carry JDBC-style names. TYPE is the same constant for every row
	 * in getIndexInfo, so ordering by NON_UNIQUE, INDEX_NAME and ORDINAL_POSITION gives the order
	 * getIndexInfo is meant to have.
	 */
	private static final String INDEX_SQL =
		"SELECT TABLE_SCHEM, TABLE_NAME, NON_UNIQUE, INDEX_NAME, ORDINAL_POSITION, COLUMN_NAME, ASC_OR_DESC"
		+ " FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO WHERE TABLE_SCHEM LIKE ?" + ESC + " AND TABLE_NAME LIKE ?" + ESC
		+ " ORDER BY NON_UNIQUE, INDEX_NAME, ORDINAL_POSITION";

	/**
	 * R is the referential constraint and T its constraint row, which supplies deferrability. F
	 * holds the foreign key's columns and P the referenced unique key's columns. Pairing
	 * P.ORDINAL_POSITION with F.POSITION_IN_UNIQUE_CONSTRAINT puts each foreign column beside its
	 * primary column. There are four parameters: primary schema, primary table, foreign schema,
	 * foreign table. The text ends in ORDER BY, so every caller must append the sort columns.
	 */
	private static final String FOREIGN_KEYS_SQL =
		"SELECT P.TABLE_SCHEMA, P.TABLE_NAME, P.COLUMN_NAME, F.TABLE_SCHEMA, F.TABLE_NAME, F.COLUMN_NAME,"
		+ " F.ORDINAL_POSITION, R.UPDATE_RULE, R.DELETE_RULE, R.CONSTRAINT_NAME, R.UNIQUE_CONSTRAINT_NAME,"
		+ " T.IS_DEFERRABLE, T.INITIALLY_DEFERRED FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R"
		+ " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS T ON T.CONSTRAINT_CATALOG = R.CONSTRAINT_CATALOG"
		+ " AND T.CONSTRAINT_SCHEMA = R.CONSTRAINT_SCHEMA AND T.CONSTRAINT_NAME = R.CONSTRAINT_NAME"
		+ " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE F ON F.CONSTRAINT_CATALOG = R.CONSTRAINT_CATALOG"
		+ " AND F.CONSTRAINT_SCHEMA = R.CONSTRAINT_SCHEMA AND F.CONSTRAINT_NAME = R.CONSTRAINT_NAME"
		+ " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE P ON P.CONSTRAINT_CATALOG = R.UNIQUE_CONSTRAINT_CATALOG"
		+ " AND P.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA AND P.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME"
		+ " AND P.ORDINAL_POSITION = F.POSITION_IN_UNIQUE_CONSTRAINT"
		+ " WHERE P.TABLE_SCHEMA LIKE ?" + ESC + " AND P.TABLE_NAME LIKE ?" + ESC
		+ " AND F.TABLE_SCHEMA LIKE ?" + ESC + " AND F.TABLE_NAME LIKE ?" + ESC + " ORDER BY ";

	/**
	 * Two parameters: schema and routine name patterns. The third column, ROUTINE_TYPE, decides
	 * PROCEDURE_TYPE in getProcedures.
	 */
	private static final String PROCEDURES_SQL =
		"SELECT ROUTINE_SCHEMA, ROUTINE_NAME, ROUTINE_TYPE, SPECIFIC_NAME FROM INFORMATION_SCHEMA.ROUTINES"
		+ " WHERE ROUTINE_SCHEMA LIKE ?" + ESC + " AND ROUTINE_NAME LIKE ?" + ESC
		+ " ORDER BY ROUTINE_SCHEMA, ROUTINE_NAME, SPECIFIC_NAME";

	/**
	 * Joining on the specific name keeps the parameters of same-named routines apart. Three
	 * parameters: schema, routine and parameter name patterns. Columns are read by position as
	 * r[0] to r[11] in getProcedureColumns.
	 */
	private static final String PROCEDURE_COLUMNS_SQL =
		"SELECT R.ROUTINE_SCHEMA, R.ROUTINE_NAME, P.PARAMETER_NAME, P.PARAMETER_MODE, P.DATA_TYPE,"
		+ " P.CHARACTER_MAXIMUM_LENGTH, P.NUMERIC_PRECISION, P.NUMERIC_SCALE, P.NUMERIC_PRECISION_RADIX,"
		+ " P.CHARACTER_OCTET_LENGTH, P.ORDINAL_POSITION, P.SPECIFIC_NAME FROM INFORMATION_SCHEMA.ROUTINES R"
		+ " JOIN INFORMATION_SCHEMA.PARAMETERS P ON P.SPECIFIC_CATALOG = R.SPECIFIC_CATALOG"
		+ " AND P.SPECIFIC_SCHEMA = R.SPECIFIC_SCHEMA AND P.SPECIFIC_NAME = R.SPECIFIC_NAME"
		+ " WHERE R.ROUTINE_SCHEMA LIKE ?" + ESC + " AND R.ROUTINE_NAME LIKE ?" + ESC
		+ " AND P.PARAMETER_NAME LIKE ?" + ESC
		+ " ORDER BY R.ROUTINE_SCHEMA, R.ROUTINE_NAME, P.SPECIFIC_NAME, P.ORDINAL_POSITION";

	/**
	 * One parameter, the schema pattern.
	 */
	private static final String SCHEMAS_SQL =
		"SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME LIKE ?" + ESC
		+ " ORDER BY SCHEMA_NAME";

	// standard SQL type names and the driver type names they are reported as
	private static final String[] TYPE_ALIASES = {
		"character varying", "varchar", "character large object", "clob",
		"binary large object", "blob", "numeric", "decimal", "double", "double precision" };

	/**
	 * Set once by the constructor; every catalog query, open check and catalog name comes from
	 * this connection.
	 */
	private EmpressConnection conn = null;

	/**
	 * Stays null until setLogger is called; while null, query logs nothing.
	 */
	private EmpressJDBCLogger logger = null;

	EmpressDatabaseMetaData(EmpressConnection conn)
	{
		this.conn = conn;
	}

	void setLogger(EmpressJDBCLogger logger)
	{
		this.logger = logger;
	}

	/**
	 * Guards the debug call in query so no log text is built without a logger.
	 */
	private boolean isLogged()
	{
		return logger != null;
	}

	// ------------------------------------------------------------
	// Product, driver and connection

	public String getDatabaseProductName() throws SQLException { return "RDBMS"; }
	/**
	 * Checks the connection is open before reading the RDBMS_VER property, which is also the text
	 * versionPart parses.
	 */
	public String getDatabaseProductVersion() throws SQLException
	{
		conn.checkOpen();
		return conn.getConProp("RDBMS_VER");
	}
	/**
	 * Both numbers come from versionPart over the product version text.
	 */
	public int getDatabaseMajorVersion() throws SQLException { return versionPart(1); }
	public int getDatabaseMinorVersion() throws SQLException { return versionPart(2); }
	public String getDriverName() throws SQLException { return EmpressDriver.DriverName; }
	public String getDriverVersion() throws SQLException { return EmpressDriver.getFullVersion(); }
	public int getDriverMajorVersion() { return EmpressDriver.MAJOR_VERSION; }
	public int getDriverMinorVersion() { return EmpressDriver.MINOR_VERSION; }
	/**
	 * Reports JDBC 4.0.
	 */
	public int getJDBCMajorVersion() throws SQLException { return 4; }
	public int getJDBCMinorVersion() throws SQLException { return 0; }
	public String getURL() throws SQLException { return conn.getURL(); }
	public String getUserName() throws SQLException { return conn.getUserName(); }
	public Connection getConnection() throws SQLException { return conn; }
	public boolean isReadOnly() throws SQLException { return false; }
	public boolean usesLocalFiles() throws SQLException { return false; }
	public boolean usesLocalFilePerTable() throws SQLException { return false; }

	/*
	 * The first (1) or second (2) number of the server's RDBMS_VER text, 0 if it has none.
	 */
	private int versionPart(int part) throws SQLException
	{
		// Finds the first run of digits, an optional dot, then optional digits. For "8.62 build",
		// group 1 is "8" and group 2 is "62", so the major is 8 and the minor 62. For "10" group 2
		// is empty and the minor is 0. A null version becomes the text "null", which has no
		// digits, so both parts are 0.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\.?(\\d*)")
				.matcher(String.valueOf(getDatabaseProductVersion()));
		// Group 1 is never empty after a find; group 2 may be. A digit run too long for an int
		// makes parseInt throw NumberFormatException.
		return (m.find() && m.group(part).length() > 0) ? Integer.parseInt(m.group(part)) : 0;
	}

	// ------------------------------------------------------------
	// Transactions, statements and result sets

	public boolean supportsTransactions() throws SQLException { return true; }
	/**
	 * SERIALIZABLE is also among the levels supportsTransactionIsolationLevel accepts.
	 */
	public int getDefaultTransactionIsolation() throws SQLException { return Connection.TRANSACTION_SERIALIZABLE; }
	/**
	 * Each of the five Connection constants gives true; any other int gives false.
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		// the levels EmpressConnection.setTransactionIsolation accepts
		return level == Connection.TRANSACTION_NONE || level == Connection.TRANSACTION_READ_UNCOMMITTED
				|| level == Connection.TRANSACTION_READ_COMMITTED || level == Connection.TRANSACTION_REPEATABLE_READ
				|| level == Connection.TRANSACTION_SERIALIZABLE;
	}
	public boolean supportsMultipleTransactions() throws SQLException { return true; }
	/**
	 * Together with the next two answers: only data manipulation runs in a transaction, and data
	 * definition commits it.
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return true; }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return true; }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
	public boolean supportsSavepoints() throws SQLException { return false; }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return true; }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return true; }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return true; }
	/**
	 * Matches supportsResultSetHoldability, which accepts this one value only.
	 */
	public int getResultSetHoldability() throws SQLException { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
	public boolean supportsResultSetHoldability(int holdability) throws SQLException
	{
		return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}
	public boolean supportsBatchUpdates() throws SQLException { return false; }
	public boolean supportsMultipleResultSets() throws SQLException { return false; }
	public boolean supportsMultipleOpenResults() throws SQLException { return false; }
	public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
	public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
	public boolean supportsNamedParameters() throws SQLException { return false; }
	public boolean supportsStatementPooling() throws SQLException { return false; }
	public boolean supportsStoredProcedures() throws SQLException { return true; }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
	public boolean allProceduresAreCallable() throws SQLException { return false; }
	public boolean allTablesAreSelectable() throws SQLException { return false; }
	public boolean supportsSelectForUpdate() throws SQLException { return true; }
	public boolean supportsPositionedDelete() throws SQLException { return false; }
	public boolean supportsPositionedUpdate() throws SQLException { return false; }
	/**
	 * Any int other than these three constants gives false, and supportsResultSetConcurrency
	 * relies on that check first.
	 */
	public boolean supportsResultSetType(int type) throws SQLException
	{
		return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE
				|| type == ResultSet.TYPE_SCROLL_SENSITIVE;
	}
	/**
	 * For example, FORWARD_ONLY with READ_ONLY gives true, while SCROLL_INSENSITIVE with UPDATABLE
	 * gives false.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
	{
		// EmpressStatement asks the server for an updatable cursor only when scroll-sensitive
		return supportsResultSetType(type) && (concurrency == ResultSet.CONCUR_READ_ONLY
				|| (concurrency == ResultSet.CONCUR_UPDATABLE && type == ResultSet.TYPE_SCROLL_SENSITIVE));
	}
	/**
	 * These visibility and detection answers are false for every type argument, including types
	 * supportsResultSetType rejects.
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean updatesAreDetected(int type) throws SQLException { return false; }
	public boolean deletesAreDetected(int type) throws SQLException { return false; }
	public boolean insertsAreDetected(int type) throws SQLException { return false; }
	public boolean locatorsUpdateCopy() throws SQLException { return false; }
	public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
	/**
	 * Reports SQLSTATE values as X/Open codes.
	 */
	public int getSQLStateType() throws SQLException { return sqlStateXOpen; }

	// ------------------------------------------------------------
	// SQL language, passed to the server as written (no escape processing)

	public String getIdentifierQuoteString() throws SQLException { return "\""; }
	/**
	 * The same backslash that ESC declares in every catalog query, so callers can escape % and _
	 * in patterns with it.
	 */
	public String getSearchStringEscape() throws SQLException { return "\\"; }
	/**
	 * Empty strings here mean no extra characters, keywords or functions are listed.
	 */
	public String getExtraNameCharacters() throws SQLException { return ""; }
	public String getSQLKeywords() throws SQLException { return ""; }
	public String getNumericFunctions() throws SQLException { return ""; }
	public String getStringFunctions() throws SQLException { return ""; }
	public String getSystemFunctions() throws SQLException { return ""; }
	public String getTimeDateFunctions() throws SQLException { return ""; }
	/**
	 * The catalog is the database, the only value getCatalogs returns.
	 */
	public String getCatalogTerm() throws SQLException { return "database"; }
	public String getSchemaTerm() throws SQLException { return "schema"; }
	public String getProcedureTerm() throws SQLException { return "procedure"; }
	/**
	 * Empty because catalogs cannot qualify names in any statement, as the five answers that
	 * follow say.
	 */
	public String getCatalogSeparator() throws SQLException { return ""; }
	public boolean isCatalogAtStart() throws SQLException { return false; }
	public boolean supportsCatalogsInDataManipulation() throws SQLException { return false; }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { return false; }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }
	public boolean supportsSchemasInDataManipulation() throws SQLException { return true; }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { return true; }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { return true; }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { return true; }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return true; }
	public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
	/**
	 * Unquoted names are stored upper case. pattern() and name() leave case as given, so a
	 * caller's pattern must use the stored case.
	 */
	public boolean storesUpperCaseIdentifiers() throws SQLException { return true; }
	public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
	public boolean storesMixedCaseIdentifiers() throws SQLException { return false; }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return true; }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return false; }
	/**
	 * All four null-ordering answers are false.
	 */
	public boolean nullsAreSortedHigh() throws SQLException { return false; }
	public boolean nullsAreSortedLow() throws SQLException { return false; }
	public boolean nullsAreSortedAtStart() throws SQLException { return false; }
	public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
	public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
	public boolean supportsConvert() throws SQLException { return false; }
	public boolean supportsConvert(int fromType, int toType) throws SQLException { return false; }
	public boolean supportsMinimumSQLGrammar() throws SQLException { return true; }
	public boolean supportsCoreSQLGrammar() throws SQLException { return true; }
	public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { return true; }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
	public boolean supportsANSI92FullSQL() throws SQLException { return false; }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { return true; }
	public boolean supportsAlterTableWithAddColumn() throws SQLException { return true; }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { return true; }
	public boolean supportsNonNullableColumns() throws SQLException { return true; }
	public boolean supportsColumnAliasing() throws SQLException { return true; }
	public boolean supportsTableCorrelationNames() throws SQLException { return true; }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
	public boolean supportsExpressionsInOrderBy() throws SQLException { return true; }
	public boolean supportsOrderByUnrelated() throws SQLException { return true; }
	public boolean supportsGroupBy() throws SQLException { return true; }
	public boolean supportsGroupByUnrelated() throws SQLException { return true; }
	public boolean supportsGroupByBeyondSelect() throws SQLException { return true; }
	public boolean supportsLikeEscapeClause() throws SQLException { return true; }
	public boolean supportsOuterJoins() throws SQLException { return true; }
	public boolean supportsFullOuterJoins() throws SQLException { return false; }
	public boolean supportsLimitedOuterJoins() throws SQLException { return true; }
	public boolean supportsSubqueriesInComparisons() throws SQLException { return true; }
	public boolean supportsSubqueriesInExists() throws SQLException { return true; }
	public boolean supportsSubqueriesInIns() throws SQLException { return true; }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { return true; }
	public boolean supportsCorrelatedSubqueries() throws SQLException { return true; }
	public boolean supportsUnion() throws SQLException { return true; }
	public boolean supportsUnionAll() throws SQLException { return true; }

	// ------------------------------------------------------------
	// Limits: 0 means none known

	public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
	public int getMaxCharLiteralLength() throws SQLException { return 0; }
	public int getMaxColumnNameLength() throws SQLException { return 0; }
	public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
	public int getMaxColumnsInIndex() throws SQLException { return 0; }
	public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
	public int getMaxColumnsInSelect() throws SQLException { return 0; }
	public int getMaxColumnsInTable() throws SQLException { return 0; }
	public int getMaxConnections() throws SQLException { return 0; }
	public int getMaxCursorNameLength() throws SQLException { return 0; }
	public int getMaxIndexLength() throws SQLException { return 0; }
	public int getMaxSchemaNameLength() throws SQLException { return 0; }
	public int getMaxProcedureNameLength() throws SQLException { return 0; }
	public int getMaxCatalogNameLength() throws SQLException { return 0; }
	public int getMaxRowSize() throws SQLException { return 0; }
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
	public int getMaxStatementLength() throws SQLException { return 0; }
	public int getMaxStatements() throws SQLException { return 0; }
	public int getMaxTableNameLength() throws SQLException { return 0; }
	public int getMaxTablesInSelect() throws SQLException { return 0; }
	public int getMaxUserNameLength() throws SQLException { return 0; }

	// ------------------------------------------------------------
	// Catalog queries

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
			throws SQLException
	{
		// Filtering by type happens here, after the query. A null types array keeps every row; an
		// empty array keeps none. Matching is exact, so "TABLE" keeps base tables (after the CASE
		// in TABLES_SQL) while "table" keeps nothing. Each row adds ten values, one per name in
		// the result spec.
		LinkedList<Object> values = new LinkedList<Object>();
		for (String[] r : query(catalog, TABLES_SQL, pattern(schemaPattern), pattern(tableNamePattern)))
			if (types == null || Arrays.asList(types).contains(r[2]))
				add(values, conn.getCatalog(), r[0], r[1], r[2], null, null, null, null, null, null);
		// All ten columns are text; REMARKS and the type and self-reference columns are always
		// null.
		return result("TABLE_CAT TABLE_SCHEM TABLE_NAME TABLE_TYPE REMARKS TYPE_CAT TYPE_SCHEM TYPE_NAME"
				+ " SELF_REFERENCING_COL_NAME REF_GENERATION", values);
	}

	/**
	 * COLUMN_SIZE is the character maximum length, or the numeric precision when that length is
	 * null. NULLABLE is columnNoNulls only for "NO"; anything else, null included, counts as
	 * nullable. IS_NULLABLE passes the server text through. IS_GENERATEDCOLUMN is "YES" only for
	 * ALWAYS. Twenty-four values go in per row, matching the twenty-four names in the spec.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException
	{
		LinkedList<Object> values = new LinkedList<Object>();
		// Other values keep the text query read; only DATA_TYPE and NULLABLE are computed here as
		// ints.
		for (String[] r : query(catalog, COLUMNS_SQL, pattern(schemaPattern), pattern(tableNamePattern),
				pattern(columnNamePattern)))
			add(values, conn.getCatalog(), r[0], r[1], r[2], sqlType(r[3]), r[3], r[4] != null ? r[4] : r[5], null,
					r[6], r[7], "NO".equals(r[8]) ? columnNoNulls : columnNullable, null, r[9], null, null,
					r[10], r[11], r[8], null, null, null, null, r[12], "ALWAYS".equals(r[13]) ? "YES" : "NO");
		// Names and suffixes must stay in the same order and number as the values added above,
		// because add writes rows with no separators.
		return result("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME DATA_TYPE:i TYPE_NAME COLUMN_SIZE:i"
				+ " BUFFER_LENGTH:i DECIMAL_DIGITS:i NUM_PREC_RADIX:i NULLABLE:i REMARKS COLUMN_DEF SQL_DATA_TYPE:i"
				+ " SQL_DATETIME_SUB:i CHAR_OCTET_LENGTH:i ORDINAL_POSITION:i IS_NULLABLE SCOPE_CATALOG SCOPE_SCHEMA"
				+ " SCOPE_TABLE SOURCE_DATA_TYPE:s IS_AUTOINCREMENT IS_GENERATEDCOLUMN", values);
	}

	/**
	 * Uses name() rather than pattern(), so wildcards in the arguments are literal. Table "MY_T"
	 * becomes "MY\_T" and matches MY_T but not MYXT. The key position, r[3], becomes KEY_SEQ.
	 */
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		LinkedList<Object> values = new LinkedList<Object>();
		for (String[] r : query(catalog, PRIMARY_KEYS_SQL, name(schema), name(table)))
			add(values, conn.getCatalog(), r[0], r[1], r[2], r[3], r[4]);
		return result("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME KEY_SEQ:s PK_NAME", values);
	}

	/**
	 * The approximate flag is not used. When unique is true, only rows whose NON_UNIQUE is false
	 * are kept; otherwise all rows are kept.
	 */
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique,
			boolean approximate) throws SQLException
	{
		LinkedList<Object> values = new LinkedList<Object>();
		for (String[] r : query(catalog, INDEX_SQL, name(schema), name(table)))
		{
			// Boolean.valueOf gives true only for "true" in any case. Other text, or null, yields
			// false, and such a row counts as unique.
			Boolean nonUnique = Boolean.valueOf(r[2]);
			if (!unique || !nonUnique)
				add(values, conn.getCatalog(), r[0], r[1], nonUnique, null, r[3], tableIndexOther, r[4], r[5], r[6],
						null, null, null);
		}
		// TYPE is tableIndexOther on every row; CARDINALITY, PAGES and FILTER_CONDITION are always
		// null.
		return result("TABLE_CAT TABLE_SCHEM TABLE_NAME NON_UNIQUE:b INDEX_QUALIFIER INDEX_NAME TYPE:s"
				+ " ORDINAL_POSITION:s COLUMN_NAME ASC_OR_DESC CARDINALITY:l PAGES:l FILTER_CONDITION", values);
	}

	/**
	 * The table given is the foreign side, and the primary side matches every schema and table.
	 * Rows sort by primary table, then key position.
	 */
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
	{
		return keys(catalog, FOREIGN_KEYS_SQL + "P.TABLE_SCHEMA, P.TABLE_NAME, F.ORDINAL_POSITION",
				"%", "%", name(schema), name(table));
	}

	/**
	 * The table given is the primary side, and the foreign side matches everything. Rows sort by
	 * foreign table, then key position.
	 */
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
	{
		return keys(catalog, FOREIGN_KEYS_SQL + "F.TABLE_SCHEMA, F.TABLE_NAME, F.ORDINAL_POSITION",
				name(schema), name(table), "%", "%");
	}

	/**
	 * Only one catalog reaches query: parentCatalog, or foreignCatalog when the parent is null.
	 * With parent "X", foreign "DB" and a connection on DB, the result is empty because X is
	 * checked.
	 */
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
			String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
	{
		return keys(parentCatalog != null ? parentCatalog : foreignCatalog,
				FOREIGN_KEYS_SQL + "F.TABLE_SCHEMA, F.TABLE_NAME, F.ORDINAL_POSITION",
				name(parentSchema), name(parentTable), name(foreignSchema), name(foreignTable));
	}

	/*
	 * Foreign key rows; args are the primary table's schema and name, then the foreign table's.
	 */
	private ResultSet keys(String catalog, String sql, String... args) throws SQLException
	{
		// The four args bind the four placeholders of FOREIGN_KEYS_SQL in order. Both the primary
		// and foreign catalogs are reported as the connection's. DEFERRABILITY is not deferrable
		// when IS_DEFERRABLE is "NO". Otherwise it is initially deferred when INITIALLY_DEFERRED
		// is "YES", and initially immediate in every other case.
		LinkedList<Object> values = new LinkedList<Object>();
		for (String[] r : query(catalog, sql, args))
			add(values, conn.getCatalog(), r[0], r[1], r[2], conn.getCatalog(), r[3], r[4], r[5], r[6],
					rule(r[7]), rule(r[8]), r[9], r[10], "NO".equals(r[11]) ? importedKeyNotDeferrable
					: "YES".equals(r[12]) ? importedKeyInitiallyDeferred : importedKeyInitiallyImmediate);
		// Fourteen columns, matching the fourteen values added per row above.
		return result("PKTABLE_CAT PKTABLE_SCHEM PKTABLE_NAME PKCOLUMN_NAME FKTABLE_CAT FKTABLE_SCHEM"
				+ " FKTABLE_NAME FKCOLUMN_NAME KEY_SEQ:s UPDATE_RULE:s DELETE_RULE:s FK_NAME PK_NAME"
				+ " DEFERRABILITY:s", values);
	}

	/**
	 * Maps a referential action name to its DatabaseMetaData constant. Any other text, such as "NO
	 * ACTION" or null, gives importedKeyNoAction.
	 */
	private static int rule(String rule)
	{
		return "CASCADE".equals(rule) ? importedKeyCascade : "SET NULL".equals(rule) ? importedKeySetNull
				: "SET DEFAULT".equals(rule) ? importedKeySetDefault : "RESTRICT".equals(rule) ? importedKeyRestrict
				: importedKeyNoAction;
	}

	/**
	 * Only a routine type of "FUNCTION" gives procedureReturnsResult; every other type gives
	 * procedureNoResult. The reserved columns and REMARKS are null.
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
			throws SQLException
	{
		LinkedList<Object> values = new LinkedList<Object>();
		for (String[] r : query(catalog, PROCEDURES_SQL, pattern(schemaPattern), pattern(procedureNamePattern)))
			add(values, conn.getCatalog(), r[0], r[1], null, null, null, null,
					"FUNCTION".equals(r[2]) ? procedureReturnsResult : procedureNoResult, r[3]);
		return result("PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME RESERVED1 RESERVED2 RESERVED3 REMARKS"
				+ " PROCEDURE_TYPE:s SPECIFIC_NAME", values);
	}

	/**
	 * The parameter mode maps IN, OUT and INOUT to their constants, and anything else to
	 * procedureColumnUnknown. PRECISION falls back from character length to numeric precision. The
	 * octet length fills both LENGTH and CHAR_OCTET_LENGTH. IS_NULLABLE is the empty string, which
	 * JDBC reads as unknown. Twenty values go in per row.
	 */
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
			String columnNamePattern) throws SQLException
	{
		LinkedList<Object> values = new LinkedList<Object>();
		for (String[] r : query(catalog, PROCEDURE_COLUMNS_SQL, pattern(schemaPattern),
				pattern(procedureNamePattern), pattern(columnNamePattern)))
			add(values, conn.getCatalog(), r[0], r[1], r[2], "IN".equals(r[3]) ? procedureColumnIn
					: "OUT".equals(r[3]) ? procedureColumnOut : "INOUT".equals(r[3]) ? procedureColumnInOut
					: procedureColumnUnknown, sqlType(r[4]), r[4], r[5] != null ? r[5] : r[6], r[9], r[7], r[8],
					procedureNullableUnknown, null, null, null, null, r[9], r[10], "", r[11]);
		return result("PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME COLUMN_NAME COLUMN_TYPE:s DATA_TYPE:i"
				+ " TYPE_NAME PRECISION:i LENGTH:i SCALE:s RADIX:s NULLABLE:s REMARKS COLUMN_DEF SQL_DATA_TYPE:i"
				+ " SQL_DATETIME_SUB:i CHAR_OCTET_LENGTH:i ORDINAL_POSITION:i IS_NULLABLE SPECIFIC_NAME", values);
	}

	/**
	 * Null catalog and null pattern list every schema of the connection's database.
	 */
	public ResultSet getSchemas() throws SQLException
	{
		return getSchemas(null, null);
	}

	/**
	 * TABLE_SCHEM comes before TABLE_CATALOG, so add takes the schema first.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
	{
		LinkedList<Object> values = new LinkedList<Object>();
		for (String[] r : query(catalog, SCHEMAS_SQL, pattern(schemaPattern)))
			add(values, r[0], conn.getCatalog());
		return result("TABLE_SCHEM TABLE_CATALOG", values);
	}

	/**
	 * Answers without a server query: one row holding the connection's catalog.
	 */
	public ResultSet getCatalogs() throws SQLException
	{
		LinkedList<Object> values = new LinkedList<Object>();
		values.add(conn.getCatalog());
		return result("TABLE_CAT", values);
	}

	/**
	 * The four names are already in alphabetical order, which is the order getTableTypes is meant
	 * to return.
	 */
	public ResultSet getTableTypes() throws SQLException
	{
		// the standard TABLE_TYPE values, with BASE TABLE given as TABLE (see TABLES_SQL)
		return result("TABLE_TYPE", new LinkedList<Object>(Arrays.asList("GLOBAL TEMPORARY", "LOCAL TEMPORARY",
				"TABLE", "VIEW")));
	}

	/*
	 * One row for each type the driver knows (EmpressDataType), ordered by DATA_TYPE.
	 */
	public ResultSet getTypeInfo() throws SQLException
	{
		// Takes ids 0 to DTTIMESTAMP_ANSI that have a name. The set keeps only the first id for
		// each name, so later ids with a repeated name are dropped.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		HashSet<String> names = new HashSet<String>();
		for (int id = 0; id <= EmpressDataType.DTTIMESTAMP_ANSI; id++)
			if (EmpressDataType.getDTName(id) != null && names.add(EmpressDataType.getDTName(id)))
				ids.add(id);
		// ArrayList.sort is stable, so ids with the same JDBC type keep ascending id order.
		ids.sort(Comparator.comparingInt(EmpressDataType::getDTJSQLType));
		LinkedList<Object> values = new LinkedList<Object>();
		for (int id : ids)
		{
			// A precision of 0 or less is reported as null, a scale below 0 as null for both scale
			// columns, and a radix of 0 or less as null.
			int type = EmpressDataType.getDTJSQLType(id);
			int precision = EmpressDataType.getDTPrecision(id, 0);
			int scale = EmpressDataType.getDTScale(id, -1);
			int radix = EmpressDataType.getRadix(id);
			// Only CHAR and LONGVARCHAR types get a quote as literal prefix and suffix and are
			// reported as case-sensitive.
			boolean text = type == Types.CHAR || type == Types.LONGVARCHAR;
			// Stream types are not searchable. UNSIGNED_ATTRIBUTE is true only for DTSHORTINT,
			// FIXED_PREC_SCALE only for DTDOLLAR, and AUTO_INCREMENT only for the two sequence
			// types.
			add(values, EmpressDataType.getDTName(id), type, precision > 0 ? precision : null,
					text ? "'" : null, text ? "'" : null, null, typeNullable, text,
					EmpressDataType.isStreamData(id) ? typePredNone : typeSearchable,
					id == EmpressDataType.DTSHORTINT, id == EmpressDataType.DTDOLLAR,
					id == EmpressDataType.DTSEQUENCE32 || id == EmpressDataType.DTSEQUENCE64, null,
					scale >= 0 ? scale : null, scale >= 0 ? scale : null, null, null, radix > 0 ? radix : null);
		}
		// Eighteen columns, matching the eighteen values added per row above.
		return result("TYPE_NAME DATA_TYPE:i PRECISION:i LITERAL_PREFIX LITERAL_SUFFIX CREATE_PARAMS NULLABLE:s"
				+ " CASE_SENSITIVE:b SEARCHABLE:s UNSIGNED_ATTRIBUTE:b FIXED_PREC_SCALE:b AUTO_INCREMENT:b"
				+ " LOCAL_TYPE_NAME MINIMUM_SCALE:s MAXIMUM_SCALE:s SQL_DATA_TYPE:i SQL_DATETIME_SUB:i"
				+ " NUM_PREC_RADIX:i", values);
	}

	// ------------------------------------------------------------
	// Catalog queries for features the driver lacks

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
			throws SQLException { return unSupported(); }
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
			throws SQLException { return unSupported(); }
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
			throws SQLException { return unSupported(); }
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
			String attributeNamePattern) throws SQLException { return unSupported(); }
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
			throws SQLException { return unSupported(); }
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
			String columnNamePattern) throws SQLException { return unSupported(); }
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException { return unSupported(); }
	public ResultSet getClientInfoProperties() throws SQLException { return unSupported(); }
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
			throws SQLException { return unSupported(); }
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
			throws SQLException { return unSupported(); }
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope,
			boolean nullable) throws SQLException { return unSupported(); }
	public ResultSet getVersionColumns(String catalog, String schema, String table)
			throws SQLException { return unSupported(); }

	/**
	 * Each unsupported catalog call ends here. The null return is what callers get if the error
	 * object's call returns normally.
	 */
	private ResultSet unSupported() throws SQLException
	{
		conn.empressSQLError.unSupported();
		return null;
	}

	/**
	 * True when this object is an instance of iface, for example DatabaseMetaData.class; a null
	 * iface makes isInstance throw NullPointerException.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}

	/**
	 * Returns null rather than throwing when this object cannot be cast to iface.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (isWrapperFor(iface))
			return iface.cast(this);

		return null;
	}

	// ------------------------------------------------------------
	// Helpers

	/*
	 * A search pattern as given; null means all.
	 */
	private static String pattern(String pattern)
	{
		// A given pattern is passed unchanged, so its % and _ stay wildcards and a backslash
		// escapes them.
		return pattern == null ? "%" : pattern;
	}

	/*
	 * A plain name as a pattern matching only itself; null means all.
	 */
	private static String name(String name)
	{
		// Puts a backslash before each backslash, underscore and percent sign: "A_B%" becomes
		// "A\_B\%". An empty name stays empty and matches only an empty value.
		return name == null ? "%" : name.replaceAll("([\\\\_%])", "\\\\$1");
	}

	/*
	 * The JDBC type of a server type name, as the driver reports that type (EmpressDataType), or
	 * OTHER for a type the driver does not know.
	 */
	private static int sqlType(String typeName)
	{
		// A null type name becomes "null", which matches no type. The name is lower-cased, then an
		// alias is swapped for the driver name: "CHARACTER VARYING" becomes "varchar".
		String name = String.valueOf(typeName).toLowerCase();
		// TYPE_ALIASES holds pairs, so the index steps by two, and i + 1 is the driver name for
		// entry i.
		for (int i = 0; i < TYPE_ALIASES.length; i += 2)
			if (name.equals(TYPE_ALIASES[i]))
				name = TYPE_ALIASES[i + 1];
		// The first id whose name equals the lower-cased text supplies the JDBC type.
		for (int id = 0; id <= EmpressDataType.DTTIMESTAMP_ANSI; id++)
			if (name.equals(EmpressDataType.getDTName(id)))
				return EmpressDataType.getDTJSQLType(id);
		return Types.OTHER;
	}

	/*
	 * Runs a catalog query with the given parameter texts and returns its rows, every value read
	 * as text. A catalog other than the connection's database gives no rows.
	 */
	private LinkedList<String[]> query(String catalog, String sql, String... args) throws SQLException
	{
		// A catalog that differs from the connection's returns an empty list before logging or
		// touching the server; a null catalog means the current one.
		LinkedList<String[]> rows = new LinkedList<String[]>();
		if (catalog != null && !catalog.equals(conn.getCatalog()))
			return rows;
		if (isLogged())
			logger.debug("catalog query: '" + sql + "' with " + Arrays.asList(args));

		// A new statement is prepared for each call and closed in finally even when binding or
		// execution throws. Closing it also closes its result set.
		PreparedStatement ps = conn.prepareStatement(sql);
		try
		{
			// The number of args must equal the number of placeholders in sql; each is bound as
			// text in order.
			for (int i = 0; i < args.length; i++)
				ps.setString(i + 1, args[i]);
			ResultSet rs = ps.executeQuery();
			// The column count is taken from the metadata so every selected column is read,
			// whatever the query.
			int n = rs.getMetaData().getColumnCount();
			while (rs.next())
			{
				String[] row = new String[n];
				for (int i = 0; i < n; i++)
					row[i] = rs.getString(i + 1);
				rows.add(row);
			}
		}
		finally
		{
			ps.close();
		}
		return rows;
	}

	/**
	 * Appends one row's values to the flat list. Rows have no separator, so each call must pass
	 * exactly as many values as the result spec has names, or every later row shifts.
	 */
	private static void add(LinkedList<Object> values, Object... row)
	{
		values.addAll(Arrays.asList(row));
	}

	/*
	 * The result set over values (rows one after another). Each column in spec is a name, text
	 * unless it ends in :i (integer), :s (smallint), :l (bigint) or :b (boolean).
	 */
	private ResultSet result(String spec, LinkedList<Object> values) throws SQLException
	{
		// Checks the connection is open even for answers that ran no query, such as getCatalogs
		// and getTableTypes.
		conn.checkOpen();
		// The spec is split on single spaces, so names must be separated by exactly one space.
		String[] names = spec.split(" ");
		EmpressColumn[] columns = new EmpressColumn[names.length];
		// the value holders take their error object from a statement; this one never reaches the server
		EmpressStatement st = new EmpressStatement(conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < names.length; i++)
		{
			String[] n = names[i].split(":");
			int dt = EmpressDataType.DTVARCHAR_ANSI;
			// ":i" gives DTLONGINT, ":s" DTINTEGER and ":l" DTINTEGER64. Any other suffix, ":b"
			// included, gives DTBOOLEAN, and no suffix gives DTVARCHAR_ANSI.
			if (n.length > 1)
				dt = n[1].equals("i") ? EmpressDataType.DTLONGINT : n[1].equals("s") ? EmpressDataType.DTINTEGER
						: n[1].equals("l") ? EmpressDataType.DTINTEGER64 : EmpressDataType.DTBOOLEAN;
			columns[i] = new EmpressColumn(n[0], "", EmpressSQLDataFactory.initSQLData(dt, 128, 0, 0, 0, i, st),
					i, true, conn.getDatabaseName());
		}
		// The result set walks the flat values with these columns, taking as many values per row
		// as there are columns.
		return new EmpressDBMetaResultSet(columns, values, conn);
	}
}
