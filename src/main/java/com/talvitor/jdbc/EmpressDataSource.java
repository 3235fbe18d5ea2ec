/*
 * Holds connection settings for an EMPRESS database and opens connections through EmpressDriver,
 * passing server, port, database, login timeout and credentials as connection properties rather
 * than in the URL. Setters and getConnection are synchronized on the instance, so a connection is
 * built from one consistent set of settings. getReference writes the settings into a JNDI
 * Reference, and EmpressDataSourceFactory reads that Reference to rebuild an equal data source.
 * The driver and log writer are transient, so after deserialization both are null until they are
 * set or created again.
 */
package com.talvitor.jdbc;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

/**
 * A DataSource for the EMPRESS RDBMS. Connections are made through the
 * EmpressDriver using the server name, port number and database name set in
 * this data source. The data source can also be bound to a name in a naming
 * service (such as LDAP): getReference() describes it, and
 * EmpressDataSourceFactory recreates it from that Reference.
 */
public class EmpressDataSource implements DataSource, Referenceable, Serializable {
     /**
      * Created lazily by the first getConnection call and then reused. It is null again after
      * deserialization and is recreated on the next call.
      */
     private transient EmpressDriver driver;
     /**
      * Null disables all logging in getConnection, which tests it before every println.
      */
     private transient PrintWriter logWriter;
     private int loginTimeout;
     private String description;
     private String serverName;
     /**
      * Default port; a value of 0 leaves PORT out of the connection properties.
      */
     private int portNumber = 6322;
     private String databaseName;
     private String user;
     private String password;

     /**
      * Only this prefix is passed to the driver; toString appends server, port and database to it
      * for display only.
      */
     private static String urlBase = "jdbc:empress://";

/**
 *The constructor.  Creates an empressDataSource object.
 * If you are saving this datasource into a NAMING SERVICE, you may want to 
 * specify also serverName, databaseName, User and Password.
 */

     public EmpressDataSource() {
          loginTimeout = 0;
          // Copies the DriverManager log writer and login timeout once, at construction; later
          // DriverManager changes do not reach this instance.
          logWriter = DriverManager.getLogWriter();
          loginTimeout = DriverManager.getLoginTimeout();
          description = null;
          // With user and password left null, the no-argument getConnection throws until setUser
          // and setPassword are called.
          serverName = "localhost";
          user = null;
          password = null;
          databaseName = null;
     }

/**
 * Makes a connection to the database.  The connection is made to the default 
 * user and password as set in the datasource or in the naming service.
 */
     public Connection getConnection() throws SQLException {
          // Uses the stored credentials, so both must have been set to non-null values beforehand.
          return getConnection(user, password);
     }

/**
 *Makes a connection to the database using  the given <code>in_userName</code> 
 * and  user password entered as parameters only. Use this if you are running 
 * in a non-naming service environment  connections.
 *@param in_userName The User Name used to connect to the database
 *@param in_password The password to the <code>in_userName</code> 
 */
     public synchronized Connection getConnection(String in_userName,
          String in_password)
          throws SQLException {
          Properties _props;
          String _url;
          Connection _con;

          _url = urlBase;

          // Runs under the instance lock, so concurrent first calls create only one driver.
          if (driver == null)
               driver = new EmpressDriver();

          _props = new Properties();
          // The timeout goes in as a decimal string, so 30 becomes "30".
          _props.put("loginTimeout", Integer.toString(loginTimeout));
          // A null user or a null password fails here with SQLException before the driver is
          // contacted.
          if ((in_userName != null) && (in_password != null)) {
               _props.put("user", in_userName);
               _props.put("password", in_password);
          } else {
               throw new SQLException("empressDataSource: Invalid user/password");
          }

          // Each optional setting is added only when set; with the defaults the properties carry
          // SERVER=localhost and PORT=6322, and DATABASE is absent.
          if (serverName != null)
               _props.put("SERVER", serverName);

          if(portNumber != 0)
            _props.put("PORT", Integer.toString(portNumber));

          if (databaseName != null)
               _props.put("DATABASE", databaseName);

          try {
               // A failure is logged when a writer exists and then rethrown unchanged to the
               // caller.
               _con = driver.connect(_url, _props);
          } catch (SQLException e) {
               if (logWriter != null)
                    logWriter.println("empressDataSource: getConnection failed " + e);
               throw e;
          }

          // The driver may return null; then nothing is logged and null reaches the caller.
          if (_con != null) {
               if (logWriter != null)
                    logWriter.println("empressDataSource: getConnection succeeded");
          }

          return _con;
     }

/**
 *Retrieves the output stream to a PrintWriter object where error and trace 
 * messages are logged.
 */
     public PrintWriter getLogWriter() {
          return logWriter;
     }

/**
 *Sets the output stream to a PrintWriter object where error and trace messages 
 * are logged. You can direct trace and error messages to Standard Output by 
 * calling setLogWriter(new PrintWriter(System.out, true)). A null writer is ignored.
 * @param out - Output stream writer.
 */
     public synchronized void setLogWriter(PrintWriter out) {
          // A null argument keeps the current writer, so this setter cannot switch logging off.
          if (out != null)
               logWriter = out;
     }

/**
 *Sets the maximum time in seconds that the JDBC driver is to wait for a connection from
 * EMPRESS RDBMS Server.
 *@param sec specifies the new login timeout
 */
     public synchronized void setLoginTimeout(int sec) {
          // Any value is stored unchecked and is sent to the driver on the next getConnection.
          loginTimeout = sec;
     }

/**
 *Gets the maximum time in seconds that the JDBC driver is to wait for a connection from
 * EMPRESS RDBMS Server.
 *@return the login timeout
 */
     public int getLoginTimeout() {
          return loginTimeout;
     }

/**
 *Sets the name of the database being used.
 *@param db The database name to be set in the datasource
 */
     public synchronized void setDatabaseName(String db)
          throws NullPointerException {
          // Null is rejected here, unlike setServerName and setUser, which accept it.
          if (db == null) {
               throw new NullPointerException("empressDataSource.setDatabaseName: " +
                    "Argument 'databasename' is null");
          }
          databaseName = db;
     }

/**
 *Retrieves the name of the database currently being used.
 *@return Name of the database
 */
     public String getDatabaseName() {
          return databaseName;
     }

/**
 *Sets the description of the datasource.
 *@param strDescription The description of the database to be set in the datasource
 */
     public synchronized void setDescription(String strDescription)
          throws NullPointerException {
          if (strDescription == null) {
               throw new NullPointerException("empressDataSource.setDescription: " +
                    "Argument 'description' is null");
          }
          description = strDescription;
     }

/**
 *Retrieves the description for the datasource.
 * @return The Description for the datasource
 */
     public String getDescription() {
          return description;
     }

/**
 *Sets the password to be used for password authentication.
 *@param strPassword The password to be set in the datasource
 */
     public synchronized void setPassword(String strPassword) {
          password = strPassword;
     }

/**
 *Gets the password set in the datasource
 *@return The password set in the datasource
 */
     public String getPassword() {
          return password;
     }

/**
 *Sets the port number of the server. A value of 0 leaves the port out of the
 * connection properties.
 * @param nPort The new port number to be used
 */

     public synchronized void setPortNumber(int nPort) {
          // Zero makes getConnection omit the port, but toString still prints PORT=0 while a
          // server name is set.
          portNumber = nPort;
     }

/**
 *Gets the port number of the server.
 * @return  Value of port number 
 */
     public int getPortNumber() {
          return portNumber;
     }

/**
 *Sets the server name where the initial connection is made
 * @param strServerName the name of the server where the connection is to be made
 */
     public synchronized void setServerName(String strServerName) {
          // A null name drops SERVER from the connection properties and drops both SERVER and PORT
          // from toString.
          serverName = strServerName;
     }

/**
 *Gets the server name where the initial connection is made
 * @return The value of servername
 */
     public String getServerName() {
          return serverName;
     }

/**
 *Sets the username to be used for password authentication.
 * @param strUser The User Name to be set in the Datasource
 */

     public synchronized void setUser(String strUser) {
          user = strUser;
     }

/**
 *Returns the username  set in the Datasource.
 *@return Value of the User Name
 */
     public String getUser() {
          return user;
     }


/**
 *Returns a string describing this data source and its URL.
 *@return A description of this data source.
 */
     public String toString() {
          String _url = urlBase;
          if (serverName != null)
               _url = _url + "SERVER=" + serverName + ";" + "PORT=" + portNumber + ";";
          if (databaseName != null)
               _url = _url + "DATABASE=" + databaseName;

          return "javax.sql.DataSource: " + _url;
     }

/**
 *Builds the Reference from which EmpressDataSourceFactory recreates this data source.
 * Also used to bind the datasource in a JNDI environment.
 *@return a Reference describing this data source
 */
     public synchronized Reference getReference() {
          Reference reference = null;

          // The factory class is named with a null location, so JNDI must find
          // EmpressDataSourceFactory among the classes already loadable.
          reference = new Reference(getClass().getName(),
               "com.talvitor.jdbc.EmpressDataSourceFactory",
               null);

          // databaseName and loginTimeout are always added, because the factory reads both without
          // a null check. The optional fields below are added only when non-null.
          reference.add(new StringRefAddr("databaseName", databaseName));
          reference.add(new StringRefAddr("loginTimeout",
               Integer.toString(loginTimeout)));
          if (description != null)
               reference.add(new StringRefAddr("description", description));
          if (serverName != null)
               reference.add(new StringRefAddr("serverName", serverName));
          if (user != null)
               reference.add(new StringRefAddr("user", user));
          // Included when set, so the rebuilt data source can connect through the no-argument
          // getConnection.
          if (password != null)
               reference.add(new StringRefAddr("password", password));
          // Always added, so a port of 0 also survives the round trip.
          reference.add(new StringRefAddr("portNumber",
               Integer.toString(portNumber)));

          return reference;
     }

     public java.util.logging.Logger getParentLogger()
          throws SQLFeatureNotSupportedException {
          throw new SQLFeatureNotSupportedException();
     }

     public boolean isWrapperFor(Class<?> iface) throws SQLException {
          return iface.isInstance(this);
     }

     public <T> T unwrap(Class<T> iface) throws SQLException {
          if (isWrapperFor(iface))
               return iface.cast(this);
          throw new SQLException("empressDataSource: not a wrapper for "
               + iface.getName());
     }

}
