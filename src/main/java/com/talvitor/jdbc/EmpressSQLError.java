/*
 * Builds and throws SQLExceptions for the driver, taking message text from a locale-specific
 * message set loaded at construction and pairing it with one of the SQLSTATE codes defined as
 * constants here. Key-based methods look a message up by resource name through format, optionally
 * fill {0}-style placeholders with MessageFormat, and throw it, while the String variants use the
 * given text as is. Every throw method ends in an exception, so callers can rely on control not
 * returning. Messages must be loaded before any lookup, which the constructor ensures by failing
 * when loading fails.
 */
package com.talvitor.jdbc;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Locale;

public class EmpressSQLError
{
	// Keep Empress SQLSTATE definitions
	static final String EXC_ACCESS_MISMATCH = "42505";
	public static final String EXC_ATTRIBUTE_VALUE_INVALID = "HY024";
	static final String EXC_BUFFER_LENGTH_INVALID = "HY090";
	static final String EXC_CHAR_CONVERSION_INVALID = "22524";
	static final String EXC_COLUMN_NOT_FOUND = "S0022";
	static final String EXC_CONCURRENCY_INVALID = "HY108";
	static final String EXC_CONNECTION_EXCEPTION = "08000";
	static final String EXC_CONNECTION_NONE = "08003";
	static final String EXC_CONNECTION_REJECTED = "08004";
	static final String EXC_CONNECTION_UNABLE = "08001";
	static final String EXC_COMM_LINK_FAILURE = "08S01";
	static final String EXC_CURSOR_NAME_AMBIGUOUS = "3C000";
	static final String EXC_CURSOR_NAME_INVALID = "34000";
	static final String EXC_CURSOR_POSITION_INVALID = "HY109";
	static final String EXC_CURSOR_STATE_INVALID = "24000";
	static final String EXC_DATA_TYPE_INVALID = "HY004";
	static final String EXC_DATA_TYPE_MISMATCH = "07006";
	static final String EXC_DESCRIPTOR_INDEX_INVALID = "07009";
	static final String EXC_FUNCTION_NOT_SUPPORTED = "IM001";
	static final String EXC_FUNCTION_SEQUENCE = "HY010";
	public static final String EXC_INTERNAL = "HY000";
	public static final String EXC_INVALID_ARGUMENT_VALUE = "S1009";
	static final String EXC_MAX_STATEMENTS_EXCEEDED = "HY014";
	static final String EXC_OPERATION_CANCELLED = "HY008";
	static final String EXC_PARAMETER_COUNT_MISMATCH = "07001";
	static final String EXC_PARAMETER_TYPE_INVALID = "HY105";
	static final String EXC_SCALE_INVALID = "HY094";
	static final String EXC_SERVER_ERROR = "HY001";
	static final String EXC_SYNTAX_ERROR = "42000";
	static final String EXC_SYNTAX_ERR_NOTAB = "42S02";
	static final String EXC_TXN_STATE_INVALID = "25000";
	static final String EXC_SQL_STATEMENT_TOO_LONG = "54001";
	static final String EXC_SAVEPOINT_INVALID_IN_CONTEXT = "3B001";
	static final String EXC_SAVEPOINT_ALREADY_EXISTS = "3B501";
	static final String EXC_SAVEPOINT_DOES_NOT_EXIST = "3B502";
	static final String EXC_RDB_DOES_NOT_EXIST = "3D000";
	static final String EXC_ERROR_IN_ROW = "01S01";

	/**
	 * The WARN_ codes all begin with 01, the standard SQLSTATE class for warnings.
	 */
	static final String DRIVER_NOT_CAPABLE = "S1C00";
	static final String WARN_ATTRIBUTE_VALUE_CHANGED = "01608";
	static final String WARN_EXTENDED_DYNAMIC_DISABLED = "01H11";
	static final String WARN_OPTION_VALUE_CHANGED = "01S02";
	static final String WARN_PACKAGE_CACHE_DISABLED = "01H12";
	static final String WARN_PROPERTY_EXTRA_IGNORED = "01H20";
	static final String WARN_TXN_COMMITTED = "01H30";
	static final String WARN_URL_EXTRA_IGNORED = "01H10";
	static final String WARN_URL_SCHEMA_INVALID = "01H13";

	// Reference to error messages object
	private EmpressNLSMessages msgs = null;

	/**
	 * Construct message object.
	 *
	 * @param locale
	 * @throws SQLException
	 */
	public EmpressSQLError(Locale locale) throws SQLException
	{
		// Since construction fails when loading fails, a constructed object is never left with
		// msgs unset by a failed load.
		setMessageLocale(locale);
	}

	void setMessageLocale(Locale locale) throws SQLException
	{
		try
		{
			// If loading throws, this assignment never happens, so a failed later locale change
			// leaves the previous message set in use.
			msgs = EmpressNLSMessages.initNLSMessages(locale);
		}
		catch(Exception e)
		{
			// The cause's text is appended to the message, and this exception carries no SQLSTATE.
			throw new SQLException("Failed to load NLS messages." + e.toString());
		}
	}

	/**
	 * SQLException.
	 *
	 * @param resourceName
	 *                 The name of the error string in the properties file
	 * @throws SQLException
	 */
	void throwSQLException(String resourceName) throws SQLException
	{
		// With null args the stored text is returned unformatted, and the exception carries no
		// SQLSTATE.
		String msg = format(resourceName, null);
		throw new SQLException(msg);
	}

	/**
	 * Formatted message with substitutions applied.
	 *
	 * @param resourceName
	 *                Message resource property name
	 * @param args
	 *                The substitution arguments for the message
	 * @param sError
	 *                Error SQLState
	 * @throws SQLException
	 */
	void throwSQLException(String resourceName, Object[] args, String sError)
		throws SQLException
	{
		String msg = format(resourceName, args);
		throw new SQLException(msg, sError);
	}

	/**
	 * Message without substitutions.
	 *
	 * @param resourceName
	 *                Message resource property name
	 * @param sError
	 *                Error SQLSTATE
	 * @throws SQLException
	 */
	public void throwSQLException(String resourceName, String sError) throws SQLException
	{
		// Null args mean the stored text is used as is, with any placeholders left in place.
		throwSQLException(resourceName, null, sError);
	}

	/**
	 * Throw non-key message.
	 *
	 * @param message
	 *                Message to wrap
	 * @throws SQLException
	 */
	void throwSQLExceptionString(String message) throws SQLException
	{
		throw new SQLException(message);
	}

	/**
	 * Wrap the message of another exception.
	 *
	 * @param oE
	 *                The exception whose message is used.
	 * @param sError
	 *                Error SQLSTATE
	 */
	public void throwSQLException(Exception oE, String sError) throws SQLException
	{
		// oE is not attached as the cause; only its message text is carried, and if oE has no
		// message the new exception's message is null.
		throw new SQLException(oE.getMessage(), sError);
	}

	/**
	 * Not supported message.
	 */
	public void unSupported() throws SQLException
	{
		// This gives the same result as the one-argument throwSQLException for this key, so no
		// SQLSTATE is set.
		String msg = format("MSJDBC4_ERR_UNSUPPORTED", null);
		throw new SQLException(msg);
	}

	/**
	 * Invalid parameter type exception.
	 */
	void invalidParaType() throws SQLException
	{
		throwSQLException("MSJDBC4_ERR_INVPARATYP",
				EXC_PARAMETER_TYPE_INVALID);
	}

	/**
	 * Invalid parameter exception.
	 */
	void invalidParaException() throws SQLException
	{
		throwSQLException("MSJDBC4_ERR_INVARGUMENT",
				EXC_INVALID_ARGUMENT_VALUE);
	}

	/**
	 * Mismatch data type exception.
	 */
	public void mismatchDataType() throws SQLException
	{
		throwSQLException("MSJDBC4_ERR_DTTYPEMISMATCH",
				EXC_DATA_TYPE_MISMATCH);
	}

	/**
	 * String exception.
	 *
	 * @param message
	 *                Message text, used as is.
	 * @param sError
	 *                Error SQLSTATE
	 * @throws SQLException
	 */
	void throwSQLExceptionString(String message, String sError)
		throws SQLException
	{
		throw new SQLException(message, sError);
	}

	/**
	 * String exception.
	 *
	 * @param message
	 *                Message text, used as is.
	 * @param sError
	 *                Error SQLSTATE
	 * @param errorCode
	 *                Vendor error code
	 * @throws SQLException
	 */
	void throwSQLExceptionString(String message, String sError,
		int errorCode) throws SQLException
	{
		// errorCode goes into the vendor error code slot of SQLException, so callers read it
		// back with getErrorCode.
		throw new SQLException(message, sError, errorCode);
	}

	/**
	 * Return formatted message referenced by key with arguments substituted.
	 *
	 * @param resourceName
	 *                Name of message resource to use.
	 * @param args
	 *                Argument list.
	 * @return The message with format arguments (i.e. {0}) substituted.
	 */
	public final String format(String resourceName, Object[] args)
	{
		String msg = msgs.getMessage(resourceName);
		// When the lookup gives null, that null is returned rather than formatted.
		if (args != null && msg != null)
		{
			// MessageFormat treats single quotes as escapes in formatted templates; for example
			// the template Column {0} missing with a one-element args array holding ID yields
			// Column ID missing.
			msg = MessageFormat.format(msg, args);
		}
		return msg;
	}
}
