/*
 * Exposes an EmpressDatabaseMetaData through the java.sql.DatabaseMetaData interface by forwarding
 * every interface method to that wrapped instance and returning its answer unchanged. The wrapped
 * object and a logger arrive through the constructor and are stored with no further setup, so an
 * instance is usable as soon as it is built. Of the methods shown, allProceduresAreCallable is the
 * one that brackets its forwarded call with the logger's entering and exiting calls. Every other
 * method passes straight through, adding no state, checks or conversion, so arguments, results and
 * SQLExceptions travel between caller and wrapped object as they are.
 */
package com.talvitor.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Holds no state of its own beyond the two references set in the constructor, so its behaviour and
 * thread use follow whatever the wrapped metadata object and logger do.
 */
public class EmpressLoggedDatabaseMetaData implements DatabaseMetaData
{
	/**
	 * Target of every forwarded call; each method dereferences it, so if it is null, every
	 * forwarding method throws NullPointerException rather than SQLException.
	 */
	private EmpressDatabaseMetaData		m_dbm	= null;
	
	/**
	 * Read only by allProceduresAreCallable, so a null logger goes unnoticed until that method
	 * runs and throws NullPointerException at the entering call.
	 */
	private EmpressJDBCLogger logger		= null;
	
	/**
	 * Stores both references as given with no null checks or copying, so the caller keeps sharing
	 * the same metadata and logger objects with this wrapper.
	 */
	public
	EmpressLoggedDatabaseMetaData(
			EmpressDatabaseMetaData dbm, EmpressJDBCLogger log )
	{
		// Assigned before any method can run, since the constructor is the only place these fields
		// are set.
		m_dbm = dbm;
		// Setting the logger here, not per call, means all log records from this wrapper go to the
		// one logger it was built with.
		logger = log;
	}
	
	/**
	 * Logs entry, asks the wrapped object, logs exit, then returns the saved answer, so the exit
	 * record is written after the real work finishes.
	 */
	public boolean allProceduresAreCallable() throws SQLException
	{
		// Called before the delegate so the entry record precedes anything the delegate itself
		// might log.
		logger.entering();
		// The result is held in a local so the exiting call can run between the query and the
		// return.
		boolean result = m_dbm.allProceduresAreCallable();
		// If the delegate throws, the SQLException leaves the method before this line, so a
		// failing call produces an entry record with no matching exit record.
		logger.exiting();
		// Returns exactly what the wrapped object reported; the logging calls do not alter it.
		return result;
	}

	/**
	 * Unlike the method above, this forwards with no logger calls, which is the pattern followed
	 * by every method from here down.
	 */
	public boolean allTablesAreSelectable() throws SQLException
	{
		return m_dbm.allTablesAreSelectable();
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException
	{
		return m_dbm.dataDefinitionCausesTransactionCommit();
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException
	{
		return m_dbm.dataDefinitionIgnoredInTransactions();
	}

	/**
	 * The type code is handed over untouched; whether an unknown value is rejected or answered
	 * false is up to the wrapped object, not this wrapper.
	 */
	public boolean deletesAreDetected( int type ) throws SQLException
	{
		return m_dbm.deletesAreDetected( type );
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		return m_dbm.doesMaxRowSizeIncludeBlobs();
	}

	/**
	 * All four name and pattern strings, null included, reach the delegate unchanged, so any
	 * pattern matching or null handling happens there.
	 */
	public ResultSet getAttributes(
		String catalog, String schemaPattern, String typeNamePattern,
		String attributeNamePattern ) throws SQLException
	{
		return m_dbm.getAttributes(
			catalog, schemaPattern, typeNamePattern, attributeNamePattern );
	}

	/**
	 * Scope and nullable are forwarded as given; this wrapper does not check that scope is one of
	 * the interface's defined constants.
	 */
	public ResultSet getBestRowIdentifier(
		String catalog, String schema, String table, int scope, boolean
		nullable ) throws SQLException
	{
		return m_dbm.getBestRowIdentifier(
				catalog, schema, table, scope, nullable );
	}

	/**
	 * The ResultSet is returned as the wrapped object built it; this class does not wrap or log
	 * result sets, so later reads on it bypass this wrapper.
	 */
	public ResultSet getCatalogs() throws SQLException
	{
		return m_dbm.getCatalogs();
	}

	public String getCatalogSeparator() throws SQLException
	{
		return m_dbm.getCatalogSeparator();
	}

	public String getCatalogTerm() throws SQLException
	{
		return m_dbm.getCatalogTerm();
	}

	public ResultSet getColumnPrivileges(String catalog, String schema,
			String table, String columnNamePattern) throws SQLException
	{
		return m_dbm.getColumnPrivileges(catalog, schema, table,
				columnNamePattern);
	}

	public ResultSet getColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
			throws SQLException
	{
		return m_dbm.getColumns(catalog, schemaPattern, tableNamePattern,
				columnNamePattern);
	}

	/**
	 * Returns the wrapped object's connection as is, so callers navigating back from metadata get
	 * that object, not anything created by this wrapper.
	 */
	public Connection getConnection() throws SQLException
	{
		return m_dbm.getConnection();
	}

	/**
	 * Six identifiers pass through in the same order they arrive, parent triple first then foreign
	 * triple; swapping them here would reverse the key relationship reported.
	 */
	public ResultSet getCrossReference(
			String parentCatalog, String parentSchema,
			String parentTable, String foreignCatalog,
			String foreignSchema, String foreignTable )
			throws SQLException
	{
		return m_dbm.getCrossReference( parentCatalog, parentSchema,
				parentTable, foreignCatalog, foreignSchema,
				foreignTable);
	}

	/**
	 * Version numbers come straight from the wrapped object and are not cached, so each call asks
	 * again.
	 */
	public int getDatabaseMajorVersion() throws SQLException
	{
		return m_dbm.getDatabaseMajorVersion();
	}

	public int getDatabaseMinorVersion() throws SQLException
	{
		return m_dbm.getDatabaseMinorVersion();
	}

	public String getDatabaseProductName() throws SQLException
	{
		return m_dbm.getDatabaseProductName();
	}

	public String getDatabaseProductVersion() throws SQLException
	{
		return m_dbm.getDatabaseProductVersion();
	}

	/**
	 * The isolation level constant is returned unchanged; no mapping between driver and interface
	 * codes happens in this layer.
	 */
	public int getDefaultTransactionIsolation() throws SQLException
	{
		return m_dbm.getDefaultTransactionIsolation();
	}

	/**
	 * Declared without throws because the interface method has none, which also means the wrapped
	 * method it calls cannot throw a checked SQLException here.
	 */
	public int getDriverMajorVersion()
	{
		return m_dbm.getDriverMajorVersion();
	}

	public int getDriverMinorVersion()
	{
		return m_dbm.getDriverMinorVersion();
	}

	public String getDriverName() throws SQLException
	{
		return m_dbm.getDriverName();
	}

	public String getDriverVersion() throws SQLException
	{
		return m_dbm.getDriverVersion();
	}

	/**
	 * Catalog, schema and table are exact names in the interface contract rather than patterns,
	 * and are forwarded without trimming or case changes.
	 */
	public ResultSet getExportedKeys(String catalog, String schema,
			String table) throws SQLException
	{
		return m_dbm.getExportedKeys(catalog, schema, table);
	}

	public String getExtraNameCharacters() throws SQLException
	{
		return m_dbm.getExtraNameCharacters();
	}

	public String getIdentifierQuoteString() throws SQLException
	{
		return m_dbm.getIdentifierQuoteString();
	}

	public ResultSet getImportedKeys(String catalog, String schema,
			String table) throws SQLException
	{
		return m_dbm.getImportedKeys(catalog, schema, table);
	}

	public ResultSet getIndexInfo(String catalog, String schema,
			String table, boolean unique, boolean approximate)
			throws SQLException
	{
		return m_dbm.getIndexInfo(catalog, schema, table, unique, approximate);
	}

	/**
	 * Reports the JDBC version the wrapped object claims, independent of which interface methods
	 * this class happens to implement.
	 */
	public int getJDBCMajorVersion() throws SQLException
	{
		return m_dbm.getJDBCMajorVersion();
	}

	public int getJDBCMinorVersion() throws SQLException
	{
		return m_dbm.getJDBCMinorVersion();
	}

	/**
	 * Limit getters return the delegate's int directly; whatever value it uses for unknown or
	 * unlimited passes through with no translation.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException
	{
		return m_dbm.getMaxBinaryLiteralLength();
	}

	public int getMaxCatalogNameLength() throws SQLException
	{
		return m_dbm.getMaxCatalogNameLength();
	}

	public int getMaxCharLiteralLength() throws SQLException
	{
		return m_dbm.getMaxCharLiteralLength();
	}

	public int getMaxColumnNameLength() throws SQLException
	{
		return m_dbm.getMaxColumnNameLength();
	}

	public int getMaxColumnsInGroupBy() throws SQLException
	{
		return m_dbm.getMaxColumnsInGroupBy();
	}

	public int getMaxColumnsInIndex() throws SQLException
	{
		return m_dbm.getMaxColumnsInIndex();
	}

	public int getMaxColumnsInOrderBy() throws SQLException
	{
		return m_dbm.getMaxColumnsInOrderBy();
	}

	public int getMaxColumnsInSelect() throws SQLException
	{
		return m_dbm.getMaxColumnsInSelect();
	}

	public int getMaxColumnsInTable() throws SQLException
	{
		return m_dbm.getMaxColumnsInTable();
	}

	/**
	 * Like the other limit getters, no caching or bounds checking is applied to the returned
	 * count.
	 */
	public int getMaxConnections() throws SQLException
	{
		return m_dbm.getMaxConnections();
	}

	public int getMaxCursorNameLength() throws SQLException
	{
		return m_dbm.getMaxCursorNameLength();
	}

	public int getMaxIndexLength() throws SQLException
	{
		return m_dbm.getMaxIndexLength();
	}

	public int getMaxProcedureNameLength() throws SQLException
	{
		return m_dbm.getMaxProcedureNameLength();
	}

	public int getMaxRowSize() throws SQLException
	{
		return m_dbm.getMaxRowSize();
	}

	public int getMaxSchemaNameLength() throws SQLException
	{
		return m_dbm.getMaxSchemaNameLength();
	}

	public int getMaxStatementLength() throws SQLException
	{
		return m_dbm.getMaxStatementLength();
	}

	public int getMaxStatements() throws SQLException
	{
		return m_dbm.getMaxStatements();
	}

	public int getMaxTableNameLength() throws SQLException
	{
		return m_dbm.getMaxTableNameLength();
	}

	public int getMaxTablesInSelect() throws SQLException
	{
		return m_dbm.getMaxTablesInSelect();
	}

	public int getMaxUserNameLength() throws SQLException
	{
		return m_dbm.getMaxUserNameLength();
	}

	/**
	 * The function list string is returned exactly as produced, so any separator format is the
	 * wrapped object's.
	 */
	public String getNumericFunctions() throws SQLException
	{
		return m_dbm.getNumericFunctions();
	}

	/**
	 * Returns the delegate's ResultSet without copying, so closing it or reading it affects that
	 * same object.
	 */
	public ResultSet getPrimaryKeys(String catalog, String schema,
			String table) throws SQLException
	{
		return m_dbm.getPrimaryKeys(catalog, schema, table);
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern,
			String procedureNamePattern, String columnNamePattern)
			throws SQLException
	{
		return m_dbm.getProcedureColumns(catalog, schemaPattern,
				procedureNamePattern, columnNamePattern);
	}

	public ResultSet getProcedures(String catalog, String schemaPattern,
			String procedureNamePattern) throws SQLException
	{
		return m_dbm.getProcedures(catalog, schemaPattern, procedureNamePattern);
	}

	public String getProcedureTerm() throws SQLException
	{
		return m_dbm.getProcedureTerm();
	}

	public int getResultSetHoldability() throws SQLException
	{
		return m_dbm.getResultSetHoldability();
	}

	public ResultSet getSchemas() throws SQLException
	{
		return m_dbm.getSchemas();
	}

	public String getSchemaTerm() throws SQLException
	{
		return m_dbm.getSchemaTerm();
	}

	/**
	 * Callers use this escape string to build patterns for the pattern arguments below, so both
	 * must come from the same wrapped object, which forwarding ensures.
	 */
	public String getSearchStringEscape() throws SQLException
	{
		return m_dbm.getSearchStringEscape();
	}

	public String getSQLKeywords() throws SQLException
	{
		return m_dbm.getSQLKeywords();
	}

	public int getSQLStateType() throws SQLException
	{
		return m_dbm.getSQLStateType();
	}

	public String getStringFunctions() throws SQLException
	{
		return m_dbm.getStringFunctions();
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern,
			String tableNamePattern) throws SQLException
	{
		return m_dbm.getSuperTables(catalog, schemaPattern, tableNamePattern);
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern,
			String typeNamePattern) throws SQLException
	{
		return m_dbm.getSuperTypes(catalog, schemaPattern, typeNamePattern);
	}

	public String getSystemFunctions() throws SQLException
	{
		return m_dbm.getSystemFunctions();
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern,
			String tableNamePattern) throws SQLException
	{
		return m_dbm.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
	}

	/**
	 * The types array is passed by reference, not copied, so a null array reaches the delegate as
	 * null and any later change by the caller is visible to it.
	 */
	public ResultSet getTables(String catalog, String schemaPattern,
			String tableNamePattern, String[] types) throws SQLException
	{
		return m_dbm.getTables(catalog, schemaPattern, tableNamePattern, types);
	}

	public ResultSet getTableTypes() throws SQLException
	{
		return m_dbm.getTableTypes();
	}

	public String getTimeDateFunctions() throws SQLException
	{
		return m_dbm.getTimeDateFunctions();
	}

	public ResultSet getTypeInfo() throws SQLException
	{
		return m_dbm.getTypeInfo();
	}

	/**
	 * The int array of type codes is forwarded by reference in the same way as the string array in
	 * getTables.
	 */
	public ResultSet getUDTs(String catalog, String schemaPattern,
			String typeNamePattern, int[] types) throws SQLException
	{
		return m_dbm.getUDTs( catalog, schemaPattern, typeNamePattern, types );
	}

	public String getURL() throws SQLException
	{
		return m_dbm.getURL();
	}

	public String getUserName() throws SQLException
	{
		return m_dbm.getUserName();
	}

	public ResultSet getVersionColumns(String catalog, String schema,
			String table) throws SQLException
	{
		return m_dbm.getVersionColumns(catalog, schema, table);
	}

	/**
	 * Visibility and detection queries all take the result set type code and forward it unchanged
	 * to the matching method on the wrapped object.
	 */
	public boolean insertsAreDetected(int type) throws SQLException
	{
		return m_dbm.insertsAreDetected( type );
	}

	public boolean isCatalogAtStart() throws SQLException
	{
		return m_dbm.isCatalogAtStart();
	}

	public boolean isReadOnly() throws SQLException
	{
		return m_dbm.isReadOnly();
	}

	public boolean locatorsUpdateCopy() throws SQLException
	{
		return m_dbm.locatorsUpdateCopy();
	}

	public boolean nullPlusNonNullIsNull() throws SQLException
	{
		return m_dbm.nullPlusNonNullIsNull();
	}

	public boolean nullsAreSortedAtEnd() throws SQLException
	{
		return m_dbm.nullsAreSortedAtEnd();
	}

	public boolean nullsAreSortedAtStart() throws SQLException
	{
		return m_dbm.nullsAreSortedAtStart();
	}

	public boolean nullsAreSortedHigh() throws SQLException
	{
		return m_dbm.nullsAreSortedHigh();
	}

	public boolean nullsAreSortedLow() throws SQLException
	{
		return m_dbm.nullsAreSortedLow();
	}

	/**
	 * Shares the same pass-through shape as the own and others visibility methods around it; none
	 * of them combine or compare answers.
	 */
	public boolean othersDeletesAreVisible(int type) throws SQLException
	{
		return m_dbm.othersDeletesAreVisible(type);
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException
	{
		return m_dbm.othersInsertsAreVisible( type );
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException
	{
		return m_dbm.othersUpdatesAreVisible(type);
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException
	{
		return m_dbm.ownDeletesAreVisible(type);
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException
	{
		return m_dbm.ownInsertsAreVisible(type);
	}

	public boolean ownUpdatesAreVisible(int type) throws SQLException
	{
		return m_dbm.ownUpdatesAreVisible(type);
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException
	{
		return m_dbm.storesLowerCaseIdentifiers();
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
	{
		return m_dbm.storesLowerCaseQuotedIdentifiers();
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException
	{
		return m_dbm.storesMixedCaseIdentifiers();
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
	{
		return m_dbm.storesMixedCaseQuotedIdentifiers();
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException
	{
		return m_dbm.storesUpperCaseIdentifiers();
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
	{
		return m_dbm.storesUpperCaseQuotedIdentifiers();
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException
	{
		return m_dbm.supportsAlterTableWithAddColumn();
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException
	{
		return m_dbm.supportsAlterTableWithDropColumn();
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException
	{
		return m_dbm.supportsANSI92EntryLevelSQL();
	}

	public boolean supportsANSI92FullSQL() throws SQLException
	{
		return m_dbm.supportsANSI92FullSQL();
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException
	{
		return m_dbm.supportsANSI92IntermediateSQL();
	}

	public boolean supportsBatchUpdates() throws SQLException
	{
		return m_dbm.supportsBatchUpdates();
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException
	{
		return m_dbm.supportsCatalogsInDataManipulation();
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException
	{
		return m_dbm.supportsCatalogsInIndexDefinitions();
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
	{
		return m_dbm.supportsCatalogsInPrivilegeDefinitions();
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException
	{
		return m_dbm.supportsCatalogsInProcedureCalls();
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException
	{
		return m_dbm.supportsCatalogsInTableDefinitions();
	}

	public boolean supportsColumnAliasing() throws SQLException
	{
		return m_dbm.supportsColumnAliasing();
	}

	public boolean supportsConvert() throws SQLException
	{
		return m_dbm.supportsConvert();
	}

	/**
	 * Overload taking two type codes; it goes to the delegate's two-argument method, keeping it
	 * distinct from the no-argument supportsConvert above.
	 */
	public boolean supportsConvert(int fromType, int toType)
			throws SQLException
	{
		return m_dbm.supportsConvert( fromType, toType );
	}

	public boolean supportsCoreSQLGrammar() throws SQLException
	{
		return m_dbm.supportsCoreSQLGrammar();
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException
	{
		return m_dbm.supportsCorrelatedSubqueries();
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions()
			throws SQLException
	{
		return m_dbm.supportsDataDefinitionAndDataManipulationTransactions();
	}

	public boolean supportsDataManipulationTransactionsOnly()
			throws SQLException
	{
		return m_dbm.supportsDataManipulationTransactionsOnly();
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException
	{
		return m_dbm.supportsDifferentTableCorrelationNames();
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException
	{
		return m_dbm.supportsExpressionsInOrderBy();
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException
	{
		return m_dbm.supportsExtendedSQLGrammar();
	}

	public boolean supportsFullOuterJoins() throws SQLException
	{
		return m_dbm.supportsFullOuterJoins();
	}

	public boolean supportsGetGeneratedKeys() throws SQLException
	{
		return m_dbm.supportsGetGeneratedKeys();
	}

	public boolean supportsGroupBy() throws SQLException
	{
		return m_dbm.supportsGroupBy();
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException
	{
		return m_dbm.supportsGroupByBeyondSelect();
	}

	public boolean supportsGroupByUnrelated() throws SQLException
	{
		return m_dbm.supportsGroupByUnrelated();
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException
	{
		return m_dbm.supportsIntegrityEnhancementFacility();
	}

	public boolean supportsLikeEscapeClause() throws SQLException
	{
		return m_dbm.supportsLikeEscapeClause();
	}

	public boolean supportsLimitedOuterJoins() throws SQLException
	{
		return m_dbm.supportsLimitedOuterJoins();
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException
	{
		return m_dbm.supportsMinimumSQLGrammar();
	}

	public boolean supportsMixedCaseIdentifiers() throws SQLException
	{
		return m_dbm.supportsMixedCaseIdentifiers();
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
	{
		return m_dbm.supportsMixedCaseQuotedIdentifiers();
	}

	public boolean supportsMultipleOpenResults() throws SQLException
	{
		return m_dbm.supportsMultipleOpenResults();
	}

	public boolean supportsMultipleResultSets() throws SQLException
	{
		return m_dbm.supportsMultipleResultSets();
	}

	public boolean supportsMultipleTransactions() throws SQLException
	{
		return m_dbm.supportsMultipleTransactions();
	}

	public boolean supportsNamedParameters() throws SQLException
	{
		return m_dbm.supportsNamedParameters();
	}

	public boolean supportsNonNullableColumns() throws SQLException
	{
		return m_dbm.supportsNonNullableColumns();
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException
	{
		return m_dbm.supportsOpenCursorsAcrossCommit();
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException
	{
		return m_dbm.supportsOpenCursorsAcrossRollback();
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException
	{
		return m_dbm.supportsOpenStatementsAcrossCommit();
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException
	{
		return m_dbm.supportsOpenStatementsAcrossRollback();
	}

	public boolean supportsOrderByUnrelated() throws SQLException
	{
		return m_dbm.supportsOrderByUnrelated();
	}

	public boolean supportsOuterJoins() throws SQLException
	{
		return m_dbm.supportsOuterJoins();
	}

	public boolean supportsPositionedDelete() throws SQLException
	{
		return m_dbm.supportsPositionedDelete();
	}

	public boolean supportsPositionedUpdate() throws SQLException
	{
		return m_dbm.supportsPositionedUpdate();
	}

	/**
	 * Both the result set type and the concurrency code are forwarded in order; swapping them
	 * would ask the wrapped object a different question.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency)
			throws SQLException
	{
		return m_dbm.supportsResultSetConcurrency( type, concurrency );
	}

	public boolean supportsResultSetHoldability(int holdability)
			throws SQLException
	{
		return m_dbm.supportsResultSetHoldability(holdability);
	}

	public boolean supportsResultSetType(int type) throws SQLException
	{
		return m_dbm.supportsResultSetType(type);
	}

	public boolean supportsSavepoints() throws SQLException
	{
		return m_dbm.supportsSavepoints();
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException
	{
		return m_dbm.supportsSchemasInDataManipulation();
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException
	{
		return m_dbm.supportsSchemasInIndexDefinitions();
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
	{
		return m_dbm.supportsSchemasInPrivilegeDefinitions();
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException
	{
		return m_dbm.supportsSchemasInProcedureCalls();
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException
	{
		return m_dbm.supportsSchemasInTableDefinitions();
	}

	public boolean supportsSelectForUpdate() throws SQLException
	{
		return m_dbm.supportsSelectForUpdate();
	}

	public boolean supportsStatementPooling() throws SQLException
	{
		return m_dbm.supportsStatementPooling();
	}

	public boolean supportsStoredProcedures() throws SQLException
	{
		return m_dbm.supportsStoredProcedures();
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException
	{
		return m_dbm.supportsSubqueriesInComparisons();
	}

	public boolean supportsSubqueriesInExists() throws SQLException
	{
		return m_dbm.supportsSubqueriesInExists();
	}

	public boolean supportsSubqueriesInIns() throws SQLException
	{
		return m_dbm.supportsSubqueriesInIns();
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException
	{
		return m_dbm.supportsSubqueriesInQuantifieds();
	}

	public boolean supportsTableCorrelationNames() throws SQLException
	{
		return m_dbm.supportsTableCorrelationNames();
	}

	/**
	 * The isolation level is passed unchanged, so values outside the interface constants reach the
	 * delegate as they are.
	 */
	public boolean supportsTransactionIsolationLevel(int level)
			throws SQLException
	{
		return m_dbm.supportsTransactionIsolationLevel(level);
	}

	public boolean supportsTransactions() throws SQLException
	{
		return m_dbm.supportsTransactions();
	}

	public boolean supportsUnion() throws SQLException
	{
		return m_dbm.supportsUnion();
	}

	public boolean supportsUnionAll() throws SQLException
	{
		return m_dbm.supportsUnionAll();
	}

	public boolean updatesAreDetected(int type) throws SQLException
	{
		return m_dbm.updatesAreDetected(type);
	}

	public boolean usesLocalFilePerTable() throws SQLException
	{
		return m_dbm.usesLocalFilePerTable();
	}

	public boolean usesLocalFiles() throws SQLException
	{
		return m_dbm.usesLocalFiles();
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException
	{
		return m_dbm.autoCommitFailureClosesAllResultSets();
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException
	{
		return m_dbm.generatedKeyAlwaysReturned();
	}

	/**
	 * Like the other ResultSet methods, the result is neither wrapped nor logged before return.
	 */
	public ResultSet getClientInfoProperties() throws SQLException
	{
		return m_dbm.getClientInfoProperties();
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern,
			String functionNamePattern, String columnNamePattern)
			throws SQLException
	{
		return m_dbm.getFunctionColumns(catalog, schemaPattern,
				functionNamePattern, columnNamePattern);
	}

	public ResultSet getFunctions(String catalog, String schemaPattern,
			String functionNamePattern) throws SQLException
	{
		return m_dbm.getFunctions(catalog, schemaPattern, functionNamePattern);
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
			throws SQLException
	{
		return m_dbm.getPseudoColumns(catalog, schemaPattern,
				tableNamePattern, columnNamePattern);
	}

	/**
	 * Returns the wrapped object's enum value directly; null, if returned there, reaches the
	 * caller unchanged.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException
	{
		return m_dbm.getRowIdLifetime();
	}

	/**
	 * Two-argument overload of getSchemas; it calls the delegate's matching overload rather than
	 * filtering the no-argument result here.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern)
			throws SQLException
	{
		return m_dbm.getSchemas(catalog, schemaPattern);
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
	{
		return m_dbm.supportsStoredFunctionsUsingCallSyntax();
	}

	/**
	 * Answers from the wrapped object alone; this wrapper's own class and interfaces are not
	 * checked before delegating.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return m_dbm.isWrapperFor(iface);
	}

	/**
	 * Unwrapping goes to the wrapped object, so the instance returned comes from it and is never
	 * this wrapper.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return m_dbm.unwrap(iface);
	}
}
