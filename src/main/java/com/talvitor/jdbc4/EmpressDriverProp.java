/*
 * A static catalogue of the 30 connection properties reported by getPropertyInfo, ordered
 * alphabetically by name. Each entry's value is its default, or null where there is none. The
 * required flag is set on six of them: DATABASE, DSN, PORT, PWD, SERVER and UID. The array is
 * built once, and getProp hands out that same instance on every call.
 */
package com.talvitor.jdbc4;

import java.sql.DriverPropertyInfo;

public class EmpressDriverProp
{
	private static final DriverPropertyInfo[] Prop;
	static
	{
		// The size must equal the last index plus one, since an unfilled slot would be returned as
		// null.
		Prop = new DriverPropertyInfo[30];
		Prop[0] = new DriverPropertyInfo("CODESET", null);
		Prop[1] = new DriverPropertyInfo("CONNECT_TIMEOUT", "0");
		Prop[2] = new DriverPropertyInfo("DATABASE", null);
		Prop[2].required = true;
		Prop[3] = new DriverPropertyInfo("DEFAULTHOME", ".");
		Prop[4] = new DriverPropertyInfo("DEFAULTPWD", null);
		Prop[5] = new DriverPropertyInfo("DEFAULTUID", "nobody");
		Prop[6] = new DriverPropertyInfo("DRIVER", null);
		Prop[7] = new DriverPropertyInfo("DSN", null);
		Prop[7].required = true;
		Prop[8] = new DriverPropertyInfo("DSNSTR", null);
		Prop[9] = new DriverPropertyInfo("FILEDSN", null);
		Prop[10] = new DriverPropertyInfo("HIDEOWNER", "0");
		Prop[11] = new DriverPropertyInfo("HOMEDIR", ".");
		Prop[12] = new DriverPropertyInfo("LANGUAGE", null);
		Prop[13] = new DriverPropertyInfo("LOGIN_TIMEOUT", "0");
		Prop[14] = new DriverPropertyInfo("MAX_ROWS", "0");
		Prop[15] = new DriverPropertyInfo("ODBCLEVEL", "2");
		Prop[16] = new DriverPropertyInfo("ODBCVERSION", "3.51");
		Prop[17] = new DriverPropertyInfo("PORT",
				"6322");
		Prop[17].required = true;
		// PWD and UID are marked required, even though EmpressDriver.do_connect also accepts user
		// and password and falls back to empty strings.
		Prop[18] = new DriverPropertyInfo("PWD", null);
		Prop[18].required = true;
		Prop[19] = new DriverPropertyInfo("QUERY_TIMEOUT", "0");
		Prop[20] = new DriverPropertyInfo("SAVEFILEDSN", null);
		Prop[21] = new DriverPropertyInfo("SERVER", "localhost");
		Prop[21].required = true;
		Prop[22] = new DriverPropertyInfo("SERVER_CODESET", null);
		Prop[23] = new DriverPropertyInfo("SERVER_LANGUAGE", null);
		Prop[24] = new DriverPropertyInfo("TRACEFILE", null);
		Prop[25] = new DriverPropertyInfo("TRACELEVEL", "0");
		Prop[26] = new DriverPropertyInfo("TRACE_OPT", "0");
		Prop[27] = new DriverPropertyInfo("TRANSLATION_DLL", null);
		Prop[28] = new DriverPropertyInfo("TRANSLATION_OPT", "0");
		Prop[29] = new DriverPropertyInfo("UID", null);
		Prop[29].required = true;
	}

	/**
	 * Callers share this array, so changing an entry's value or required flag changes it for every
	 * later caller.
	 */
	static DriverPropertyInfo[] getProp()
	{
		return Prop;
	}
}
