/*
 * Builds once, at class load, eleven connection property descriptors with defaults and required
 * flags, which EmpressDriver.getPropertyInfo returns for a valid URL.
 */
package com.talvitor.jdbc;

import java.sql.DriverPropertyInfo;

/**
 * EmpressDriverProp
 * Empress specific properties for EmpressDriver.java
 *
*/

public class EmpressDriverProp
{
	private static final DriverPropertyInfo[] Prop = new DriverPropertyInfo[11];

	/**
	 * Five entries are marked required; the others keep the false default of DriverPropertyInfo.
	 */
	static
	{
		Prop[0] = new DriverPropertyInfo("SERVER", "localhost");
		Prop[0].required = true;

		Prop[1] = new DriverPropertyInfo("CONNECT_TIMEOUT", "0");

		Prop[2] = new DriverPropertyInfo("DATABASE", null);
		Prop[2].required = true;

		Prop[3] = new DriverPropertyInfo("LOGIN_TIMEOUT", "0");

		Prop[4] = new DriverPropertyInfo("MAX_ROWS", "0");

		Prop[5] = new DriverPropertyInfo("PORT", "6322");
		Prop[5].required = true;

		Prop[6] = new DriverPropertyInfo("PWD", null);
		Prop[6].required = true;

		Prop[7] = new DriverPropertyInfo("QUERY_TIMEOUT", "0");

		Prop[8] = new DriverPropertyInfo("TRACEFILE", null);

		Prop[9] = new DriverPropertyInfo("TRACELEVEL", "0");

		Prop[10] = new DriverPropertyInfo("UID", null);
		Prop[10].required = true;

	}

	/**
	 * Returns the one shared array on every call, so a change a caller makes to an entry reaches
	 * all later callers.
	 */
	static DriverPropertyInfo[] getProp()
	{
		return Prop;
	}
}
