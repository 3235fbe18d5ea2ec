/*
 * Serves database metadata from rows already held in memory: the values arrive as one flat
 * row-major list, and next copies one row at a time into the column objects that the inherited
 * getters read.
 */
package com.talvitor.jdbc4;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

public class EmpressDBMetaResultSet extends EmpressResultSet implements ResultSet {
	private LinkedList m_values = null;
	private int m_nColumns = 0;
	private int m_currRow = 0;
	private int m_nRow = 0;
	private EmpressColumn[] m_columns = null;

	EmpressDBMetaResultSet(EmpressColumn[] columns, LinkedList values,
			EmpressConnection conn) {
		super(columns, conn);
		m_values = values;
		m_nColumns = columns.length;
		m_columns = columns;

		// Integer division, so trailing values that do not fill a whole row are never returned;
		// for example 3 columns and 7 values give 2 rows.
		m_nRow = m_values.size() / m_nColumns;
	}

	public boolean next() throws SQLException {
		if (m_currRow == m_nRow) {
			return false;
		}
		Object obj = null;
		int start = m_currRow * m_nColumns;
		for (int i = 0; i < m_nColumns; i++) {
			obj = m_values.get(start + i);
			m_columns[i].data.set(obj, null, 0);
		}

		m_currRow++;
		// Keeps the base class's row number in step; it is 1-based, so it reads 1 after the first
		// next.
		super.m_currentRow = m_currRow;
		m_positionValid = true;
		return true;
	}

	public void close() throws SQLException {
		// nothing to release; the rows are held in memory
	}
}
