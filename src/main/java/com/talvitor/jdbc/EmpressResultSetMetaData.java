/*
 * Answers JDBC column-metadata questions for one result by looking up that column's EmpressColumn
 * in the array given at construction, then reading its name, table, database, nullability or its
 * data descriptor. Every per-column method goes through getField, which turns the 1-based JDBC
 * index into an array slot and raises the error through the statement's error object when the
 * index is out of range. Some answers are fixed rather than read: the schema is always empty, and
 * every column reports not read-only yet not definitely writable.
 */
package com.talvitor.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class EmpressResultSetMetaData implements ResultSetMetaData
{
	private EmpressStatement statement = null;
	private EmpressColumn[] fields;

	public EmpressResultSetMetaData(EmpressColumn[] fields,
			EmpressStatement statement)
	{
		this.fields = fields;
		this.statement = statement;
	}

	public int getColumnCount() throws SQLException
	{
		return fields.length;
	}

	public boolean isAutoIncrement(int column) throws SQLException
	{
		// Empress auto-increment column types
		switch(getField(column).data.getEmpressType())
		{
		case EmpressDataType.DTSEQUENCE32:
		case EmpressDataType.DTSEQUENCE64:
			return true;
		default:
			return false;
		}
	}

	public boolean isCaseSensitive(int column) throws SQLException
	{
		switch(getField(column).data.getType())
		{
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return false;
		default: return true;
		}
	}

	public boolean isSearchable(int column) throws SQLException
	{
		switch(getField(column).data.getType())
		{
		case Types.OTHER:
		case Types.STRUCT:
		case Types.BLOB:
		case Types.CLOB:
		case Types.REF: return false;
		default: return true;
		}
	}

	public boolean isCurrency(int column) throws SQLException
	{
		// Empress monetary type
		return (getField(column).data.getEmpressType()==EmpressDataType.DTDOLLAR);
	}

	public int isNullable(int column) throws SQLException
	{
		return getField(column).getNullable()?
				ResultSetMetaData.columnNullable :
					ResultSetMetaData.columnNoNulls;
	}

	public boolean isSigned(int column) throws SQLException
	{
		return getField(column).data.isSigned();
	}

	public int getColumnDisplaySize(int column) throws SQLException
	{
		return getField(column).data.getDisplayLength();
	}

	public String getColumnLabel(int column) throws SQLException
	{
		// No separate alias is kept, so the label is always the column name.
		return getColumnName(column);
	}

	public String getColumnName(int column) throws SQLException
	{
		return getField(column).getColName();
	}

	public String getSchemaName(int column) throws SQLException
	{
		return "";
	}

	public String getColumnClassName(int column) throws SQLException
	{
		return getField(column).data.getJavaClassName();
	}

	public int getPrecision(int column) throws SQLException
	{
		return getField(column).data.getPrecision();
	}

	public int getScale(int column) throws SQLException
	{
		return getField(column).data.getScale();
	}

	public String getTableName(int column) throws SQLException
	{
		return getField(column).getTableName();
	}

	public String getCatalogName(int column) throws SQLException
	{
		return getField(column).getDatabaseName();
	}

	public int getColumnType(int column) throws SQLException
	{
		// The JDBC type is mapped from the Empress type code, not read from data.getType(), which
		// isCaseSensitive and isSearchable use instead.
		return EmpressDataType.getDTJSQLType(getField(column).data.getEmpressType());
	}

	public String getColumnTypeName(int column) throws SQLException
	{
		return EmpressDataType.getDTName(getField(column).data.getEmpressType());
	}

	public boolean isReadOnly(int column) throws SQLException
	{
		return false;
	}

	public boolean isWritable(int column) throws SQLException
	{
		// Because isReadOnly always returns false, every column reports writable.
		return !isReadOnly(column);
	}

	public boolean isDefinitelyWritable(int column) throws SQLException
	{
		return false;
	}

	private EmpressColumn getField(int column) throws SQLException
	{
		// JDBC columns are numbered from 1, so column 1 maps to fields[0]; with three fields, 0
		// and 4 are rejected.
		if(column < 1 || column > fields.length)
			statement.empressSQLError.throwSQLException(
			"MSJDBC4_ERR_INVCOLNUM",
			EmpressSQLError.EXC_COLUMN_NOT_FOUND);

		return fields[column-1];
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if(isWrapperFor(iface))
			return iface.cast(this);

		statement.empressSQLError.unSupported();
		return null;
	}
}
