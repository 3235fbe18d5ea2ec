/*
 * Integer error ids numbered from 2000 to 2031 with no gaps or repeats. They follow the same order
 * as the file codes that EmpressNLSMessages.codeToId maps, so 2000 is MSJDBC4_ERR_UNSUPPORTED and
 * 2031 is MSJDBC4_ERR_BCSCONN4 in both places. Codes 2032 to 2038 are mapped there but have no
 * constant here.
 */
package com.talvitor.jdbc4;

public class EmpressErrorId
{
	/*
	 * Error ids of the JDBC 4 driver
	 */
    public static final int MSJDBC4_ERR_UNSUPPORTED = 2000;
    public static final int MSJDBC4_ERR_TRXISOUNSUP = 2001;
    public static final int MSJDBC4_ERR_INVPARANUM = 2002;
    public static final int MSJDBC4_ERR_INVPARATYP = 2003;
    public static final int MSJDBC4_ERR_INVPARAVAL = 2004;
    public static final int MSJDBC4_ERR_UNSUPDTYPE = 2005;
    public static final int MSJDBC4_ERR_INVCOLNUM = 2006;
    public static final int MSJDBC4_ERR_ERRINROW = 2007;
    public static final int MSJDBC4_ERR_CURSTATE = 2008;
    public static final int MSJDBC4_ERR_INVARGUMENT = 2009;
    public static final int MSJDBC4_ERR_DTTYPEMISMATCH = 2010;
    public static final int MSJDBC4_ERR_REGISTEROUTPUT = 2011;
    public static final int MSJDBC4_ERR_PARAINPONLY = 2012;
    public static final int MSJDBC4_ERR_OUTPUTTYPE = 2013;
    public static final int MSJDBC4_ERR_INVHANDLE = 2014;
    public static final int MSJDBC4_ERR_INVNULLCOL = 2015;
    public static final int MSJDBC4_ERR_RSLTUPTABLE = 2016;
    public static final int MSJDBC4_ERR_OPENSVTIMEOUT = 2017;
    public static final int MSJDBC4_ERR_RESSET_FWDONLY= 2018;
		public static final int MSJDBC4_ERR_NOT_ASCIISTREAM= 2019;
    public static final int MSJDBC4_ERR_OPENSVLICENCE = 2020;
    public static final int MSJDBC4_ERR_CONN_NOTAVAIL = 2021;
		public static final int MSJDBC4_ERR_NEEDPARADATA = 2022;
    public static final int MSJDBC4_ERR_CONNDROPPED = 2023;
    public static final int MSJDBC4_ERR_OPENCONNFAILED=2024;
    public static final int MSJDBC4_ERR_ERROR_LOGIN=2025;
    public static final int MSJDBC4_ERR_INVALID_URL=2026;
    /**
     * SETCATALOG at 2030 sits between BCSCONN3 and BCSCONN4, so the BCSCONN ids are not
     * contiguous; each id's position comes from its value, not its name.
     */
    public static final int MSJDBC4_ERR_BCSCONN1=2027;
    public static final int MSJDBC4_ERR_BCSCONN2=2028;
    public static final int MSJDBC4_ERR_BCSCONN3=2029;
    public static final int MSJDBC4_ERR_SETCATALOG = 2030;
    public static final int MSJDBC4_ERR_BCSCONN4=2031;
}
