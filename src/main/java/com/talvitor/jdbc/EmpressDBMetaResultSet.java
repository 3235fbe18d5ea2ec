/*
 * Serves database metadata rows held in memory. The values form a flat row-major list, so 12
 * values with 4 columns make 3 rows, and next copies one row into the column objects. close does
 * nothing.
 */
package com.talvitor.jdbc;

import java.sql.SQLException;
import java.util.LinkedList;

public class EmpressDBMetaResultSet extends EmpressResultSet implements
        java.sql.ResultSet {

    private LinkedList m_values = null;

    private int m_nColumns = 0;

    private int m_currRow = 0;

    private int m_nRow = 0;

    private EmpressColumn[] m_columns = null;

    EmpressDBMetaResultSet(EmpressColumn[] columns, LinkedList values,
                           EmpressConnection con) {
        super(columns, con);

        m_values = values;
        m_nColumns = columns.length;
        m_columns = columns;

        m_nRow = values.size() / m_nColumns;

    }

    /**
     * Returns false once all rows are read. Otherwise a null value marks its column null, and
     * m_currentRow becomes the 1-based number of the row just loaded.
     */
    public boolean next() throws SQLException {
        int i;
        int rowoff;

        if (m_currRow == m_nRow) {
            return false;
        }

        rowoff = m_currRow * m_nColumns;

        for (i = 0; i < m_nColumns; i++) {
            m_columns[i].data.set(m_values.get(rowoff + i), null, 0);
            m_columns[i].setNull(m_values.get(rowoff + i) == null);
        }

        m_currRow++;
        m_currentRow = m_currRow;

        m_positionValid = true;
        return true;
    }

    public void close() throws SQLException {
    }
}
