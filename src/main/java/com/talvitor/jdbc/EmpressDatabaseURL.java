package com.talvitor.jdbc;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class represents URL of the EmpressDriver.
 *
 */

class EmpressDatabaseURL
{
	/*
	 * ================================================================================
     *	Constants 
     * ================================================================================
	 */
	/**
	 * This is the subprotocol name.
	 */
	static final String SUB_JDBC_PROTOCOL = "empress";	
	
	/**
	 * The JDBC URL prefix common to all subprotocols.
	 */
	private static final String JDBC_PROTOCOL = "jdbc";		
	
	private static final String defaultPropName = 
		"com/talvitor/jdbc/EmpressDriver.properties";
	
	/*
	 * ================================================================================
     *	Non-static members 
     * ================================================================================
	 */
	/**
	 * Properties of the connetion. 
	 */
	private Properties m_properties = null;
	
	private String m_schema = null;
	private String m_serverName = null;
	private int m_port = 0;
	private boolean m_extraPathSpecified;
	private boolean m_portSpecified;
	private boolean urlValid = false;

	/**
	 * Construct an instance of URL supplied for the DriverManager.
     * The default driver properties are loaded, overwritten with the
     * given properties, and the URL is parsed.
     * @param db_url The URL passed to DriverManager.getConnection().
     * @param prop Properties that may contain additional
     * connection properties.
     */
	EmpressDatabaseURL(String db_url, Properties prop) throws SQLException
	{
		//read default props
		Properties  defaultsProp= new Properties();
		
		ClassLoader classLoader = getClass().getClassLoader();
		
        InputStream defaultsFile = null;
        
        try 
		{
        	defaultsFile = classLoader.getResourceAsStream(defaultPropName);
        	
        	defaultsProp.load(defaultsFile);      
        	defaultsFile.close();
			
		} catch (Exception e) 
		{		
			throw new SQLException("Failed to load default driver properties, reason: " +
                     e.toString());
		} 
		
				
		//use default props for the props of the connection
		m_properties=new Properties(defaultsProp);
		
		//overwrite with user provided connection properties
		if(prop != null)
		{
			Enumeration propertyNames = prop.propertyNames();
			
			while (propertyNames.hasMoreElements()) 
			{
				String prpName = (String) propertyNames.nextElement();		
				
				m_properties.setProperty(prpName, prop.getProperty(prpName));
			}
		}
		
		//keep the merged properties as defaults of the properties parsed from the url
		m_properties = new Properties(m_properties);		

		//reset the flags for parsing the url
		m_extraPathSpecified = false;
		m_portSpecified = false;
		m_schema = "";
		m_serverName = "";
		urlValid = false;		
		
		//parse the url
		if (db_url != null) 
		{
			urlValid = parseURL(db_url);
		}
	}	
	
	/**
	 * Get the native url
	 */
	String getNativeURL()
	{
		StringBuffer temp = new StringBuffer();		
	    temp.append(JDBC_PROTOCOL);
	    temp.append(':');

	    temp.append("LOCALHOST");
	    
		return temp.toString();
	}
	
	/**
	 * Get the properties of this connection
	 */
	Properties getProperties()
	{		
		return m_properties;
	}
	
	/**
	 * Get the name of the schema specified in the url
	 */
	String getSchema() throws SQLException
	{	
		return m_schema;
	}
	
	/**
	 * Get the name of the server specified in the url
	 */
	String getServerName()
	{	
		return m_serverName;
	}
	
	/**
	 * Get the number of the port specified in the url
	 */
	int getPort()
	{	
		return m_port;
	}
	
	/*
	 * Finds earliest index for either character1 or character2 in string
     * source, after index fromIndex. Returns -1 if nether character is found;
	 */
	private static int indexOfEither(String source, String character1, 
											String character2, int fromIndex)
	{
	    int index1 = source.indexOf(character1, fromIndex);
	    int index2 = source.indexOf(character2, fromIndex);

	    if (index1 == -1) 
	    {
	    	return index2;
	    }
	    
    	if (index2 == -1) 
    	{
    		return index1;
    	}

	    return Math.min(index1, index2);
	}	
	
	boolean isExtraPathSpecified()
	{
		return m_extraPathSpecified;
	}

	boolean isPortSpecified()
	{
		return m_portSpecified;
	}
	
	boolean isValid()
	{
		return urlValid;
	}
	
	/**
	* Parses the URL
	*/		
	private boolean  parseURL(String db_url)
	{
		int l_len = db_url.length();
		
		int colon1 = -1, colon2 = -1;
		String protocol;
		
		if ((colon1 = db_url.indexOf(":")) == -1)
		{
			return false;
		}
	
		protocol = db_url.substring(0, colon1);

		if (!protocol.equalsIgnoreCase("jdbc"))
		{
			return false;
		}
		
		//we did found jdbc, so the driver name must follow
		if ((colon2 = indexOfEither(db_url, ":", ";", colon1 + 1)) == -1) 
	    {
	    	colon2 = l_len;
	    }
		
		String driver = db_url.substring(colon1 + 1, colon2);
		
		if (!driver.equalsIgnoreCase("empress")) 
		{
			return false;
		}

		String nondefaultSubName;
		
		if (colon2 == l_len)
		{
			nondefaultSubName = "";
		}
		else
		{
			char c = db_url.charAt(colon2);
			
			if (c == ':')
			{
				nondefaultSubName = db_url.substring(colon2 + 1);
			}
			else
			{
				nondefaultSubName = db_url.substring(colon2);
			}    
		}
		
			String native_url = null;
		
		if ((colon1 = db_url.indexOf("//")) == -1)
		{
			return false;
		}
			
		//process the rest of the url, no need to save the '//'
		native_url = db_url.substring(colon1 + 2);	
	    
	    int oldIndex = -1;
	    int pIndex = 0;
	    int nextIndex = 0;
	    String nextProperty;

	    while (nextIndex != -1) 
	    {
	      nextIndex = native_url.indexOf(';', pIndex);
	      
	      if (nextIndex == -1) 
	      {
	    	nextProperty = native_url.substring(oldIndex + 1);
	      } 
	      else 
	      {
	        // an escaped ';' does not end the property
	        if ((nextIndex > 0) && (native_url.charAt(nextIndex - 1) == '\\')) 
	        {
	        	pIndex = nextIndex + 1;
	            continue;
	          }
			  nextProperty = native_url.substring(oldIndex + 1, nextIndex);
	        }


	        // check to see if this is a key=value pair
	        int foundIndex = nextProperty.indexOf('=');

	        // store server, database, port, user and password under their standard keys.
	        String key, value;
	        if (foundIndex == -1) 
			{
	          key = nextProperty.trim();
	          value = "";
	        } 
	        else 
	        {
	          // only two values
	          key = nextProperty.substring(0, foundIndex).trim();
	          value = nextProperty.substring(foundIndex + 1).trim();
	          if (key.equalsIgnoreCase("Server")) 
			  {
	            m_serverName = value;
	            key = "SERVER";
	          } 
	          
	          else if (key.equalsIgnoreCase("Database")) 
			  {
	            m_schema = value;
	            key = "DATABASE";
	          } 
	          
	          else if (key.equalsIgnoreCase("Port")) 
			  {
	            try
	            {
	              m_port = Integer.parseInt(value);
	            }
	            catch (NumberFormatException e)
	            {
	              return false;
	            }
	            m_portSpecified = true;
	            key = "PORT";
	          } 
	          
	          else if (key.equalsIgnoreCase("UID") || key.equalsIgnoreCase("user")) 
			  {
	          	key = "user";
	          } 
	          
	          else if (key.equalsIgnoreCase("PWD") || key.equalsIgnoreCase("password")) 
			  {
	          	key = "password";
	          }
	        }
			m_properties.put(key, value);

			oldIndex = nextIndex;
			pIndex = oldIndex + 1;
	    }		

 		return true;
	}	
}
