/*
 * Loading the class registers one instance with DriverManager. connect parses the URL and
 * properties through EmpressDatabaseURL and may build a trace logger. For a valid URL it opens a
 * network connection, or, when SERVER is LOCAL, loads a native library and opens a local-access
 * connection. When a logger exists, it wraps the result. A URL that does not parse yields null
 * rather than an exception.
 */
package com.talvitor.jdbc4;

import com.talvitor.basic.EmpressBasicUtil;
import com.talvitor.jdbc4.log.EmpressJDBCLogger;
import com.talvitor.jdbc4.log.EmpressLoggedConnection;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;
import java.util.Properties;

public class EmpressDriver implements Driver
{
	final static int MAJOR_VERSION = 8;

	final static int MINOR_VERSION = 62;

	private static String Release = " H-17 build 060224";

	final static String DriverName = "Empress Database JDBC Driver";

	/**
	 * Evaluates to "8.62"; getFullVersion appends Release to it.
	 */
	final static String DriverVersion = "" + MAJOR_VERSION + "." + MINOR_VERSION;

	/*
	 * Register with the DriverManager
	 */
	static
	{
		// Any exception is printed and swallowed, so the class still loads even if registration or
		// message-locale setup fails.
		try
		{
			DriverManager.registerDriver( new EmpressDriver() );
			// set language setting based on locale from system
			EmpressSQLError.setMessageLocale(Locale.getDefault());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * EmpressDatabaseURL implementes the interpretation of url
	 * ( @see com.talvitor.jdbc4.EmpressDatabaseURL )
	 */
	public boolean acceptsURL( String url ) throws SQLException
	{
		EmpressDatabaseURL dbUrl = new EmpressDatabaseURL( url, null );
		return dbUrl.isValid();
	}

	public Connection connect( String url, Properties info )
	throws SQLException
	{
		EmpressDatabaseURL dbUrl = new EmpressDatabaseURL( url, info );
		Properties props = dbUrl.getProperties();
		Connection con = null;
		EmpressJDBCLogger logger;
		logger = createLogger(props);
		if( dbUrl.isValid() )
		{
			if( logger != null )
				logger.logTrace(
						"Connecting to server by URL:" + url );
			con = do_connect( dbUrl, props, url );
			if( logger != null )
				logger.logTrace(
						"Connected to server by URL:" + url );
		}
		if( logger != null && con != null )
		{
			con = new EmpressLoggedConnection( con, logger );
		}
		return con;
	}
	
	private EmpressJDBCLogger createLogger(Properties props) throws SQLException
	{
		// Tracing is on only when TRACE equals ON, ignoring case. TRACEFILE then names a file
		// opened for appending; if it is absent or empty, DriverManager's log writer is used,
		// which is null unless one was set. An IOException while opening the file becomes an
		// SQLException carrying its text.
		String traceFlag = props.getProperty("TRACE");
		if ( traceFlag != null && traceFlag.equalsIgnoreCase("ON") )
		{
			PrintWriter w = null;
			String fname = props.getProperty("TRACEFILE");
			if ( fname != null && ! fname.equalsIgnoreCase("")) 
			{
				try {
					w = new PrintWriter(new FileWriter(fname, true));
				} catch (IOException e) {
					throw new SQLException( e.toString() );
				}
			}
			else
			{
				w = DriverManager.getLogWriter();
			}
			EmpressJDBCLogger l = new EmpressJDBCLogger(w);
			l.setLogLevel(5);
			return l;
		}
		else
			return null;
	}

	public int getMajorVersion()
	{
		return MAJOR_VERSION;
	}

	public int getMinorVersion()
	{
		return MINOR_VERSION;
	}

	public DriverPropertyInfo[] getPropertyInfo( String url, Properties info )
	throws SQLException
	{
		EmpressDatabaseURL dbUrl = new EmpressDatabaseURL( url, info );
		DriverPropertyInfo dp[] = null;
		if( dbUrl.isValid() )
		{
			// This is the shared static array from EmpressDriverProp, not a copy; an invalid URL
			// gives null instead.
			dp = EmpressDriverProp.getProp();
		}
		return dp;
	}

	private Connection do_connect( EmpressDatabaseURL dbUrl,
			Properties props, 
			String url ) throws SQLException
	{
		boolean loadLibrary = false;
		// SERVER and PORT must be present in the parsed properties. A missing PORT, or a
		// non-numeric one, makes parseInt throw NumberFormatException.
		String server = props.getProperty( "SERVER" );
		if ( server.equalsIgnoreCase("LOCAL") )
		{
			loadLibrary = true;
			EmpressLibLoader.load("bcs_thin");
		}
		String db = props.getProperty( "DATABASE" );
		int port = Integer.parseInt(props.getProperty( "PORT" ));
		// The JDBC names user and password take precedence over UID and PWD. If neither is set,
		// the empty string is passed on.
		String u = props.getProperty( "user" );
		if ( u == null )
		{
			u = props.getProperty( "UID" );
			if ( u == null ) u = "";
		}
		String p = props.getProperty( "password" );
		if ( p == null )
		{
			p = props.getProperty( "PWD" );
			if ( p==null ) p = "";
		}

		// These two entries overwrite whatever the URL or caller supplied, and the connection
		// receives the same modified props.
		String lang = EmpressBasicUtil.getUserLanguage();
		props.setProperty( "LANGUAGE", lang );

		// always use UTF8 codeset
		props.setProperty( "CODESET", "UTF8" );

		EmpressConnection con = null;
		if( !loadLibrary )
		{
			con = new EmpressConnection( 
					server,
					port, u, p, db,
					props,
					url );
		}
		else
		{
			con = new EmpressBCSConnection( 
					server,
					port, u, p, db,
					props,
					url );
		}
        
		try
		{
			con.connectToServer();
		}
		catch(SQLException se)
		{
			// The half-opened connection is closed quietly and the original SQLException is
			// rethrown. Any error from close itself is dropped.
			try
			{
				con.close();
			}
			catch(SQLException se2)
			{
			}
			throw se;
		}
		return con;
	}

	public boolean jdbcCompliant()
	{
		return true;
	}

	public static String getFullVersion(){
		return DriverVersion + Release;
	}

	public java.util.logging.Logger getParentLogger()
	throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
