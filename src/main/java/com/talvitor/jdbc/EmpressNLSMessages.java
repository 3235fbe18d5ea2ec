/*
 * Keeps one message table per locale, cached in a static map, so each connection can look up error
 * text by ID without rereading resource files. initNLSMessages is the entry point. On first use it
 * builds the cache and the en_US defaults. For any other locale it creates an instance whose
 * constructor fills in the built-in English texts, and loadMsgFile then overwrites them from a
 * binary resource. codeToId turns the record codes in that resource into string IDs, and
 * getMessage reads the finished table.
 */
package com.talvitor.jdbc;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/** Loading NLS message and provide method to get message by ID
 * To avoid load the message files each time when one connection
 * is created, load it and create map between ID and String.
 * 
 */
public class EmpressNLSMessages
{
	/**
	 * Size in bytes of the read buffer in loadMsgFile. readNBytes is called with each record's
	 * length against this buffer, so a length above 8192 makes it throw IndexOutOfBoundsException.
	 */
	private static final int NLSMSG_SIZE = 8192;
	/**
	 * Maps locale.toString(), such as "en_US", to its loaded instance. It stays null until the
	 * first initNLSMessages call, and that null is what triggers initNLS.
	 */
	private static Map loadedNLS = null;
	/**
	 * The en_US instance, also returned for any locale whose resource file is not found.
	 */
	private static EmpressNLSMessages defaults = null;
	private static final Locale defaultLocale = new Locale( "en", "US" );
	/**
	 * The locale string is appended to this prefix, so en_US reads
	 * "com/talvitor/resource/jdbc4_nls_en_US" through the class loader.
	 */
	private static final String fileNameBase = "com/talvitor/resource/jdbc4_nls_";
	
	/**
	 * Maps ID strings to message text for this instance. It is filled first by the built-in
	 * English list and then overwritten entry by entry from a locale file.
	 */
	private Hashtable msgTable = null;

	/**
	 * Loading the English texts before any file means that a locale file lacking some IDs still
	 * yields English for them instead of null.
	 */
	private EmpressNLSMessages()
	{
		msgTable = new Hashtable();
		load_dev_msg();
	}

	/** 
	 * initialize static member
	 * 1. create map holding locale and NLSMessages
	 * 2. load default messages (locale en_US)
	 */
	private static void initNLS() throws IOException, EOFException
	{
		loadedNLS = new HashMap();

		defaults = new EmpressNLSMessages();
		// The result is ignored. If no en_US resource exists, the defaults keep only the built-in
		// English texts and no exception is raised.
		defaults.loadMsgFile( defaultLocale );
		loadedNLS.put( defaultLocale.toString(), defaults );
	}

	/**
	 * Get EmpressNLSMessages with locale
	 * 
	 * @param locale
	 * @return
	 * @throws IOException 
	 * @throws EOFException 
	 */
	public static synchronized EmpressNLSMessages initNLSMessages( Locale locale )
	throws IOException, EOFException
	{
		// Runs once, under this method's lock, before the cache is first read.
		if( loadedNLS == null ) initNLS();
		String sLocale = locale.toString();
		EmpressNLSMessages cached = (EmpressNLSMessages) loadedNLS.get( sLocale );
		if( cached != null ) return cached;
		EmpressNLSMessages loaded = new EmpressNLSMessages();
		// Only a locale with a resource file is cached. When the file is missing, the defaults are
		// returned uncached, so the next request for that locale repeats the resource lookup. An
		// EOFException from a truncated file propagates and nothing is cached.
		if( loaded.loadMsgFile( locale ) )
			loadedNLS.put( sLocale, loaded );
		else
			loaded = defaults;
		return loaded;
	}

	/**
	 * Load NLS message from NLS file
	 * use a simple format defined in this class only
	 *  
	 * ID (short) length(short) string(UTF8) ...
	 */
	private boolean loadMsgFile( Locale locale )
	throws IOException, EOFException
	{
		/* Buffer to read string* @see NLSMSG_SIZE */
		byte buffer[] = new byte[NLSMSG_SIZE];
		String s = fileNameBase + locale.toString();
		InputStream isIn = getClass().getClassLoader().getResourceAsStream( s );
		if( isIn == null ) return false;
		InputStream stm = new BufferedInputStream( isIn );
		// Each pass reads one record: a 2-byte code, a 2-byte length, then that many UTF-8 bytes,
		// with both numbers big-endian. End of stream is accepted only just before a record's
		// first byte.
		while( true )
		{
			int ch1 = stm.read();
			if( ch1 == (-1) ) break;
			int ch2 = stm.read();
			int ch3 = stm.read();
			int ch4 = stm.read();
			// If any of these three bytes is -1, the OR is negative, so a header cut short after
			// its first byte is treated as a truncated file.
			if( (ch2 | ch3 | ch4) < 0 )
			{
				stm.close();
				throw new EOFException();
			}
			// Example: header bytes 07 D1 00 05 give code 0x07D1 = 2001 and length 5, so the next
			// five bytes become the text stored under FILE_IDS[1].
			int code = (ch1 << 8) + (ch2 << 0);
			int len = (ch3 << 8) + (ch4 << 0);
			int n = stm.readNBytes( buffer, 0, len );
			// readNBytes returns fewer than len only at end of stream, so a short count means the
			// text was cut off. Entries already read remain in msgTable.
			if( n < len )
			{
				stm.close();
				throw new EOFException();
			}
			String msg = new String( buffer, 0, len, "UTF-8" );
			// A record replaces any earlier entry with the same ID, including the built-in English
			// text.
			msgTable.put( codeToId( code ), msg );
		}
		stm.close();
		return true;
	}

	/** Get a message by given ID. 
	 *  
	 *  return the message, or null if no message is defined for ID.
	 *  ID ( @see EmpressErrorId )
	 *
	 */
	public String getMessage( String id )
	{
		String s;
		// The result is null both for an unknown ID and for a non-String value. A null id makes
		// Hashtable.get throw NullPointerException.
		Object o = msgTable.get(id);
		if (o instanceof String)
		    s = (String)o;
		else
		    s = null;
			return s;
	}

	/** The IDs in the order of their codes in a message file, from 2000 on */
	private static final String[] FILE_IDS = {
		EmpressErrorId.MSJDBC4_ERR_UNSUPPORTED, EmpressErrorId.MSJDBC4_ERR_TRXISOUNSUP,
		EmpressErrorId.MSJDBC4_ERR_INVPARANUM, EmpressErrorId.MSJDBC4_ERR_INVPARATYP,
		EmpressErrorId.MSJDBC4_ERR_INVPARAVAL, EmpressErrorId.MSJDBC4_ERR_UNSUPDTYPE,
		EmpressErrorId.MSJDBC4_ERR_INVCOLNUM, EmpressErrorId.MSJDBC4_ERR_ERRINROW,
		EmpressErrorId.MSJDBC4_ERR_CURSTATE, EmpressErrorId.MSJDBC4_ERR_INVARGUMENT,
		EmpressErrorId.MSJDBC4_ERR_DTTYPEMISMATCH, EmpressErrorId.MSJDBC4_ERR_REGISTEROUTPUT,
		EmpressErrorId.MSJDBC4_ERR_PARAINPONLY, EmpressErrorId.MSJDBC4_ERR_OUTPUTTYPE,
		EmpressErrorId.MSJDBC4_ERR_INVHANDLE, EmpressErrorId.MSJDBC4_ERR_INVNULLCOL,
		EmpressErrorId.MSJDBC4_ERR_RSLTUPTABLE, EmpressErrorId.MSJDBC4_ERR_OPENSVTIMEOUT,
		EmpressErrorId.MSJDBC4_ERR_RESSET_FWDONLY, EmpressErrorId.MSJDBC4_ERR_NOT_ASCIISTREAM,
		EmpressErrorId.MSJDBC4_ERR_OPENSVLICENCE, EmpressErrorId.MSJDBC4_ERR_CONN_NOTAVAIL,
		EmpressErrorId.MSJDBC4_ERR_NEEDPARADATA, EmpressErrorId.MSJDBC4_ERR_CONNDROPPED,
		EmpressErrorId.MSJDBC4_ERR_OPENCONNFAILED, EmpressErrorId.MSJDBC4_ERR_ERROR_LOGIN,
		EmpressErrorId.MSJDBC4_ERR_INVALID_URL, EmpressErrorId.MSJDBC4_ERR_BCSCONN1,
		EmpressErrorId.MSJDBC4_ERR_BCSCONN2, EmpressErrorId.MSJDBC4_ERR_BCSCONN3,
		EmpressErrorId.MSJDBC4_ERR_SETCATALOG, EmpressErrorId.MSJDBC4_ERR_BCSCONN4,
		EmpressErrorId.MSJDBC4_ERR_RESULTSET_CLOSED, EmpressErrorId.MSJDBC4_ERR_CONNECTION_CLOSED,
		EmpressErrorId.MSJDBC4_ERR_STATEMENT_CLOSED, EmpressErrorId.MSJDBC4_ERR_INV_CURSOR_POS,
		EmpressErrorId.MSJDBC4_ERR_COMMUNICATION_ERROR, EmpressErrorId.MSJDBC4_ERR_OPEN_CLSVCPORT,
		EmpressErrorId.MSJDBC4_ERR_OPEN_SVPROTOCOL };

	/**
	 * FILE_IDS holds 39 IDs in the same order as load_dev_msg, so codes 2000 to 2038 map by
	 * position code - 2000; for example, 2000 gives MSJDBC4_ERR_UNSUPPORTED. Codes outside that
	 * range, such as 1999, are stored under their decimal text "1999".
	 */
	private static String codeToId( int code )
	{
		int i = code - 2000;
		return ( i >= 0 && i < FILE_IDS.length ) ? FILE_IDS[i] : String.valueOf( code );
	}

	private void put(String id, String msg)
	{
		msgTable.put(id, msg);
	}

	/**
	 * These are the texts that remain when no locale file, or no record for an ID, is available.
	 * Texts with {0} and doubled single quotes are stored verbatim, and nothing here fills in the
	 * placeholders.
	 */
	private void load_dev_msg()
	{
		//
		// *** DON'T REMOVE / CHANGE ENGLISH MESSSAGE ***
		//
		put((EmpressErrorId.MSJDBC4_ERR_UNSUPPORTED),
				"this function is not supported");
		put((EmpressErrorId.MSJDBC4_ERR_TRXISOUNSUP),
				"unsupported transaction isolation level");
		put((EmpressErrorId.MSJDBC4_ERR_INVPARANUM),
				"invalid parameter number");
		put((EmpressErrorId.MSJDBC4_ERR_INVPARATYP),
				"incompatible parameter type");
		put((EmpressErrorId.MSJDBC4_ERR_INVPARAVAL),
				"invalid parameter value");
		put((EmpressErrorId.MSJDBC4_ERR_UNSUPDTYPE),
				"unsupported SQL data type");
		put((EmpressErrorId.MSJDBC4_ERR_INVCOLNUM),
				"column number out of range");
		put((EmpressErrorId.MSJDBC4_ERR_ERRINROW),
				"Error in row");
		put((EmpressErrorId.MSJDBC4_ERR_CURSTATE),
				"invalid cursor state");
		put((EmpressErrorId.MSJDBC4_ERR_INVARGUMENT),
				"invalid argument value");
		put((EmpressErrorId.MSJDBC4_ERR_DTTYPEMISMATCH),
				"column data type mismatch");
		put((EmpressErrorId.MSJDBC4_ERR_REGISTEROUTPUT),
				"parameter must be registed as OUTPUT parameter");
		put((EmpressErrorId.MSJDBC4_ERR_PARAINPONLY),
				"parameter is a INPUT parameter");
		put((EmpressErrorId.MSJDBC4_ERR_OUTPUTTYPE),
				"unsupported data type for output parameter");
		put((EmpressErrorId.MSJDBC4_ERR_INVHANDLE),
				"invalid handle");
		put((EmpressErrorId.MSJDBC4_ERR_INVNULLCOL),
				"try to set a no-nullable column to null");
		put((EmpressErrorId.MSJDBC4_ERR_RSLTUPTABLE),
				"result set is not updatable");
		put((EmpressErrorId.MSJDBC4_ERR_OPENSVTIMEOUT),
				"cannot open connection to server \''{0}\'';open reply timeout");
		put((EmpressErrorId.MSJDBC4_ERR_RESSET_FWDONLY),
				"result set type is TYPE_FORWARD_ONLY");
		put((EmpressErrorId.MSJDBC4_ERR_NOT_ASCIISTREAM),
				"input stream is not ASCII stream");
		put((EmpressErrorId.MSJDBC4_ERR_OPENSVLICENCE),
				"cannot open connection to server \''{0}\'';licence exceeded - connection rejected");
		put((EmpressErrorId.MSJDBC4_ERR_CONN_NOTAVAIL),
			"connection not available");
		put((EmpressErrorId.MSJDBC4_ERR_NEEDPARADATA),
			"parameter {0} needs data");
		put((EmpressErrorId.MSJDBC4_ERR_CONNDROPPED),
			"cannot read reply from server \''{0}\''; connection dropped");
		put((EmpressErrorId.MSJDBC4_ERR_OPENCONNFAILED),
			"cannot open connectionn to server \''{0}\''");
		put((EmpressErrorId.MSJDBC4_ERR_ERROR_LOGIN),
			"cannot open connectionn to server \''{0}\''; invalid login/password");
		put((EmpressErrorId.MSJDBC4_ERR_INVALID_URL),
			"cannot open connectionn; invalid URL ''{0}''");
    put((EmpressErrorId.MSJDBC4_ERR_BCSCONN1),
  			"Under Local Access mode, manual transaction is not supported for multiple connections");
    put((EmpressErrorId.MSJDBC4_ERR_BCSCONN2),
			"Under Local Access mode, multiple connections are not supported while manual transaction is activated");
    put((EmpressErrorId.MSJDBC4_ERR_BCSCONN3),
			"Under Local Access mode, catalog cannot be changed if there are multiple connections");
    put((EmpressErrorId.MSJDBC4_ERR_SETCATALOG),
			"catalog cannot be changed when manual transaction is activated");
    put((EmpressErrorId.MSJDBC4_ERR_BCSCONN4),
			"Unable to open connection in local access mode");
    put((EmpressErrorId.MSJDBC4_ERR_RESULTSET_CLOSED),
			"result set is closed");
    put((EmpressErrorId.MSJDBC4_ERR_CONNECTION_CLOSED),
			"connection is closed");
    put((EmpressErrorId.MSJDBC4_ERR_STATEMENT_CLOSED),
			"statement is closed");
    put((EmpressErrorId.MSJDBC4_ERR_INV_CURSOR_POS),
			"invalid cursor position");
    put((EmpressErrorId.MSJDBC4_ERR_COMMUNICATION_ERROR),
			"communication error with server: {0}");
    put((EmpressErrorId.MSJDBC4_ERR_OPEN_CLSVCPORT),
			"cannot open connection to server \''{0}\''; service port is closed");
    put((EmpressErrorId.MSJDBC4_ERR_OPEN_SVPROTOCOL),
			"cannot open connection to server \''{0}\''; protocol error");
  }
}
