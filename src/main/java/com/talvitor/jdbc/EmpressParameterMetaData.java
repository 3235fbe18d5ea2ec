/*
 * Answers JDBC parameter-metadata questions for a prepared statement from the parameter
 * descriptors the server sent at prepare (see EmpressPreparedStatement.getParameterInfo).
 */
package com.talvitor.jdbc;

import com.talvitor.sqldata.EmpressSQLData;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * Every per-parameter answer goes through getParameter, so a bad index fails the same way in each
 * method. Answers that need type details read the descriptor's EmpressSQLData and fall back to
 * false, 0 or null when it is absent.
 */
public class EmpressParameterMetaData implements ParameterMetaData
{
	/**
	 * The prepared statement that supplies the parameter count, the descriptor array and the error
	 * helper for every answer.
	 */
	private EmpressPreparedStatement statement = null;

	public EmpressParameterMetaData(EmpressPreparedStatement statement)
	{
		this.statement = statement;
	}

	public int getParameterCount() throws SQLException
	{
		return statement.m_npara;
	}

	public int isNullable(int param) throws SQLException
	{
		// Called only for its index check, so an out-of-range number still raises an error
		// although the answer never depends on it.
		getParameter(param);
		// the descriptors carry no nullability
		return ParameterMetaData.parameterNullableUnknown;
	}

	public boolean isSigned(int param) throws SQLException
	{
		EmpressSQLData data = getParameter(param).getSQLData();
		return data != null && data.isSigned();
	}

	public int getPrecision(int param) throws SQLException
	{
		EmpressSQLData data = getParameter(param).getSQLData();
		return data == null ? 0 : data.getPrecision();
	}

	public int getScale(int param) throws SQLException
	{
		EmpressSQLData data = getParameter(param).getSQLData();
		return data == null ? 0 : data.getScale();
	}

	public int getParameterType(int param) throws SQLException
	{
		return EmpressDataType.getDTJSQLType(getParameter(param).getEmpdtid());
	}

	public String getParameterTypeName(int param) throws SQLException
	{
		return EmpressDataType.getDTName(getParameter(param).getEmpdtid());
	}

	public String getParameterClassName(int param) throws SQLException
	{
		EmpressSQLData data = getParameter(param).getSQLData();
		return data == null ? null : data.getJavaClassName();
	}

	public int getParameterMode(int param) throws SQLException
	{
		// Codes 1 and 2 map to IN and INOUT, 4 and 5 both map to OUT, and any other code, such as
		// 3, gives unknown.
		switch(getParameter(param).getParaInOut())
		{
		case 1: return ParameterMetaData.parameterModeIn;
		case 2: return ParameterMetaData.parameterModeInOut;
		case 4:
		case 5: return ParameterMetaData.parameterModeOut;
		default: return ParameterMetaData.parameterModeUnknown;
		}
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if(!isWrapperFor(iface))
			statement.empressSQLError.unSupported();
		return iface.cast(this);
	}

	private EmpressParameter getParameter(int param) throws SQLException
	{
		// Indices are 1-based over m_npara descriptors: with m_npara 3, numbers 1 to 3 read
		// m_Parameters[0] to [2], while 0 or 4 go to throwSQLException with SQLState 07001.
		if(param < 1 || param > statement.m_npara)
			statement.empressSQLError.throwSQLException(
			"MSJDBC4_ERR_INVPARANUM", "07001");

		return statement.m_Parameters[param-1];
	}
}
