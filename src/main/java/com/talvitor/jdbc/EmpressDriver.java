package com.talvitor.jdbc;

import com.talvitor.basic.EmpressBasicUtil;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;
import java.util.Properties;

/**
 * This class is the EmpressDriver.
 *
 */
public class EmpressDriver implements Driver 
{
	/*
     * ================================================================================
     *	Static and Non-static members 
     * ================================================================================
     */
    // Registers the Empress JDBC driver with the DriverManager
    static 
    { 
    	try 
        {
      		DriverManager.registerDriver(new EmpressDriver()); 
    	} 
        catch (Exception e) 
        {
      		e.printStackTrace();
    	}
    }
	
    static final int MAJOR_VERSION = 10;
	static final int MINOR_VERSION = 20;
	private static String Revision = " r b0001"; // internal revision
	static final String DriverName = "Empress Database JDBC Driver";
	static final String DriverVersion = String.valueOf(MAJOR_VERSION) + "." +  
																String.valueOf(MINOR_VERSION);
	
	private EmpressSQLError empressSQLError = null;
	
	public EmpressDriver() throws SQLException 
	{
		// retrieves error messages
		empressSQLError= new EmpressSQLError(Locale.getDefault());
	}

	/**
	 * Checks if the driver can handle jdbc:empress: URL
	 */
	public boolean acceptsURL(String db_url) throws SQLException 
    {			
		EmpressDatabaseURL url = null;
		
		try
		{
			url = new EmpressDatabaseURL(db_url, null);
		}
		catch (Exception e)
		{
			
			empressSQLError.throwSQLException("MJDBC4_ERR_INVALID_URL",
					 new Object[] { db_url }, "08000");
		}

		if (url.isValid())
		{
			return true;
		}

		return false;
	}

    /**
     * Opens a connection for a jdbc:empress: URL, or returns null
     * if the URL is not valid for this driver.
     */
	public Connection connect(String db_url, Properties prop) throws SQLException 
    {		
		EmpressDatabaseURL url = new EmpressDatabaseURL(db_url, prop);
		Connection conn = null;
		
		EmpressJDBCLogger driverLogger = 
			EmpressJDBCLogger.getLogger(url.getProperties());

		if (url.isValid()) 
		{
			if (driverLogger != null)
			{
				driverLogger.trace("Connecting to server with URL:" + db_url);
			}

			conn = do_connect(url, db_url, driverLogger);

			if (driverLogger != null)
			{
				driverLogger.trace("Connected to server with URL:" + db_url);
			}
		} 

		// if we have a non-null driverLogger, wrap the Connection object
		if (driverLogger != null && conn != null)
		{
			conn = new EmpressLoggedConnection(conn, driverLogger);
		}
		
		return conn;
	}

	public int getMajorVersion() 
    {
		return MAJOR_VERSION;
	}

    public int getMinorVersion() 
    {
		return MINOR_VERSION;
	}

	/**
     * Gets the desired set of connection properties.
     */
	public DriverPropertyInfo[] getPropertyInfo( String db_url, Properties prop )
                 throws SQLException 
    {
		EmpressDatabaseURL url = new EmpressDatabaseURL (db_url, prop);
			
		DriverPropertyInfo[] dpi = null;    	
			
    	if (url.isValid())
    	{
    		dpi = EmpressDriverProp.getProp();
    	}
		    
    	return dpi;
	}  
    
	/**
	* helper method for connect().
    * reads the parameters from the URL properties and connects to server
	*/
	private Connection do_connect(EmpressDatabaseURL dbURL,
								String db_url, EmpressJDBCLogger driverLogger) throws SQLException
	{	
		EmpressConnection conn = null;
		
		boolean isBCS = false; 	

        Properties p = dbURL.getProperties();			
		String		srvName = p.getProperty("SERVER");
		String      dbName = p.getProperty("DATABASE");
        int         port = 0;
		String 		userName = p.getProperty("user");
		String 		password = p.getProperty("password");

		//check for BCS connection
		if(srvName.equalsIgnoreCase("NONE"))
		{
			EmpressLibLoader.load("jdbcbcs_thin");
			isBCS = true;
		}
		
		port = Integer.parseInt(p.getProperty("PORT"));
		
        if (userName == null)
        {
			userName = p.getProperty("UID");
        	
        	if(userName == null)
        	{
        		userName = "";		//explicitly set user name to empty
        	}
        }
		
        if (password == null)
        {
			password = p.getProperty("PWD");
        	
        	if(password == null)
        	{
        		password = "";		//explicitly set pwd to empty
        	}
        }
        
        p.setProperty("LANGUAGE",EmpressBasicUtil.getUserLanguage());
        p.setProperty("CODESET", "UTF8");			
        
        if(!isBCS)
        {
			conn = new EmpressConnection(srvName, port, userName,
					password, dbName, p, db_url);
        	
        }
        else
        {
			conn = new EmpressBCSConnection(srvName, port, userName,
					password, dbName, p, db_url);
        }
        
        conn.setLogger(driverLogger);
				    	
		try 
		{
			conn.connectToServer(); 
		}
		catch (SQLException e) 
		{
			try 
			{
				conn.close();
			} 
			catch (SQLException e1) 
			{
				//ignore any errors from close()
			}
			throw e;
		}
					
		return conn;
	}
	
	
    /**
     * @return true - this driver is JDBC-compliant
     */
	public boolean jdbcCompliant() 
	{
		return true;
    }    		

	public static String getFullVersion()
	{
		return DriverVersion + Revision;		
	}

	public java.util.logging.Logger getParentLogger()
		throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
