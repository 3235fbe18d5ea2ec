/*
 * Holds the string keys that driver code passes to the error-message lookup, grouped as general
 * driver errors, connection-opening errors, closed-object errors and integration errors. In the
 * shown code, EmpressDriver.acceptsURL reports a bad URL by handing such a key, its arguments and
 * an SQLState to EmpressSQLError.throwSQLException. Every value repeats its constant's name except
 * the invalid-URL key.
 */
package com.talvitor.jdbc;

/*
 * This class stores Empress specific error IDs
 * 
 */
public class EmpressErrorId 
{	
	//JDBC Driver specific errors
	public static final String MSJDBC4_ERR_UNSUPPORTED = "MSJDBC4_ERR_UNSUPPORTED";	
	/**
	 * Each value spells the same text as its name, so a renamed constant with an unchanged value
	 * still yields the same lookup key.
	 */
	public static final String MSJDBC4_ERR_TRXISOUNSUP = "MSJDBC4_ERR_TRXISOUNSUP";
	public static final String MSJDBC4_ERR_INVPARANUM = "MSJDBC4_ERR_INVPARANUM";
	public static final String MSJDBC4_ERR_INVPARATYP = "MSJDBC4_ERR_INVPARATYP";
	public static final String MSJDBC4_ERR_INVPARAVAL = "MSJDBC4_ERR_INVPARAVAL";	
	public static final String MSJDBC4_ERR_UNSUPDTYPE = "MSJDBC4_ERR_UNSUPDTYPE";
	public static final String MSJDBC4_ERR_INVCOLNUM = "MSJDBC4_ERR_INVCOLNUM";
	public static final String MSJDBC4_ERR_ERRINROW = "MSJDBC4_ERR_ERRINROW";
	public static final String MSJDBC4_ERR_CURSTATE = "MSJDBC4_ERR_CURSTATE";
	public static final String MSJDBC4_ERR_INVARGUMENT = "MSJDBC4_ERR_INVARGUMENT";
	public static final String MSJDBC4_ERR_DTTYPEMISMATCH = "MSJDBC4_ERR_DTTYPEMISMATCH";
	public static final String MSJDBC4_ERR_REGISTEROUTPUT = "MSJDBC4_ERR_REGISTEROUTPUT";
	public static final String MSJDBC4_ERR_PARAINPONLY = "MSJDBC4_ERR_PARAINPONLY";
	public static final String MSJDBC4_ERR_OUTPUTTYPE = "MSJDBC4_ERR_OUTPUTTYPE";	
	public static final String MSJDBC4_ERR_INVHANDLE = "MSJDBC4_ERR_INVHANDLE";
	public static final String MSJDBC4_ERR_INVNULLCOL = "MSJDBC4_ERR_INVNULLCOL";
	public static final String MSJDBC4_ERR_RSLTUPTABLE = "MSJDBC4_ERR_RSLTUPTABLE";	
	public static final String MSJDBC4_ERR_OPENSVTIMEOUT = "MSJDBC4_ERR_OPENSVTIMEOUT";
	public static final String MSJDBC4_ERR_RESSET_FWDONLY = "MSJDBC4_ERR_RESSET_FWDONLY";		
	public static final String MSJDBC4_ERR_NOT_ASCIISTREAM = "MSJDBC4_ERR_NOT_ASCIISTREAM";
	public static final String MSJDBC4_ERR_OPENSVLICENCE = "MSJDBC4_ERR_OPENSVLICENCE";
	public static final String MSJDBC4_ERR_CONN_NOTAVAIL = "MSJDBC4_ERR_CONN_NOTAVAIL";
	public static final String MSJDBC4_ERR_NEEDPARADATA = "MSJDBC4_ERR_NEEDPARADATA";
	public static final String MSJDBC4_ERR_CONNDROPPED = "MSJDBC4_ERR_CONNDROPPED";	
	public static final String MSJDBC4_ERR_OPENCONNFAILED = "MSJDBC4_ERR_OPENCONNFAILED";		
	
	public static final String MSJDBC4_ERR_ERROR_LOGIN = "MSJDBC4_ERR_ERROR_LOGIN";
	/**
	 * The value begins with MJDBC4 rather than the MSJDBC4 of the constant name, and it matches
	 * the literal key that EmpressDriver.acceptsURL passes when it rejects a URL, so any code that
	 * compares keys must use this value and not the name.
	 */
	public static final String MSJDBC4_ERR_INVALID_URL = "MJDBC4_ERR_INVALID_URL";
	
	//errors connection opening
	public static final String MSJDBC4_ERR_BCSCONN1 = "MSJDBC4_ERR_BCSCONN1";
	public static final String MSJDBC4_ERR_BCSCONN2 = "MSJDBC4_ERR_BCSCONN2";
	public static final String MSJDBC4_ERR_BCSCONN3 = "MSJDBC4_ERR_BCSCONN3";
	public static final String MSJDBC4_ERR_SETCATALOG = "MSJDBC4_ERR_SETCATALOG";
	public static final String MSJDBC4_ERR_BCSCONN4 = "MSJDBC4_ERR_BCSCONN4";	
	
	// closed/disconnected errors
	public static final String MSJDBC4_ERR_RESULTSET_CLOSED = "MSJDBC4_ERR_RESULTSET_CLOSED";
	/**
	 * Each closed-object key is a separate message, so a caller chooses the one that matches the
	 * kind of object it found closed.
	 */
	public static final String MSJDBC4_ERR_CONNECTION_CLOSED = "MSJDBC4_ERR_CONNECTION_CLOSED";
	public static final String MSJDBC4_ERR_STATEMENT_CLOSED = "MSJDBC4_ERR_STATEMENT_CLOSED";
	
	public static final String MSJDBC4_ERR_INV_CURSOR_POS = "MSJDBC4_ERR_INV_CURSOR_POS";	
	public static final String MSJDBC4_ERR_COMMUNICATION_ERROR = "MSJDBC4_ERR_COMMUNICATION_ERROR";	
	
	//integration errors
	public static final String MSJDBC4_ERR_OPEN_CLSVCPORT = "MSJDBC4_ERR_OPEN_CLSVCPORT";
	public static final String MSJDBC4_ERR_OPEN_SVPROTOCOL = "MSJDBC4_ERR_OPEN_SVPROTOCOL";
} /*  End of EmpressErrorId Definition  */
