/*
 * Lowercase-named Driver whose behavior all comes from EmpressDriver.
 */
package com.talvitor.jdbc;

import java.sql.Driver;
import java.sql.SQLException;

public class empressDriver extends EmpressDriver implements Driver {

    public empressDriver() throws SQLException {
    }

}
