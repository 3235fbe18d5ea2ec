/*
 * Loads the native library at most once per class loader, trying a privileged action first and
 * falling back to System.loadLibrary if that attempt throws. A static flag records success, so
 * later calls return at once.
 */
package com.talvitor.jdbc;

import java.security.AccessController;
import java.sql.SQLException;

/***
* Exists just to hold the logic of loading lib.  
*/

public class EmpressLibLoader{	
	protected static boolean LOADLIB = false;

	public static String libname = null;	

	public EmpressLibLoader(){		
	}

	/**
	 * Synchronized so two connections cannot run the load attempts at the same time.
	 */
	public static synchronized void load( final String libname ) throws SQLException
	{		
		if( LOADLIB )				
			return;

		// The name is recorded in the public static field before the privileged attempt runs.
		EmpressLibLoader.libname = libname;
		
        //attempts to load library through a privileged action
		try{			
			checkLoadlib();
			LOADLIB = true;
			return;
		}
        //falls back to a plain System.loadLibrary() call
        catch(Exception e){
			sysLoadlib( libname );	
		}		
	}

	
/* 
	Loads the given library with System.loadLibrary().
*/
	private static void sysLoadlib( String lib ) throws SQLException {			
		try {
			// An UnsatisfiedLinkError is not caught here and propagates to the caller unchanged.
			System.loadLibrary(lib);
			LOADLIB = true;						
		}
		catch ( SecurityException se ) {
			throw new SQLException("loading library " + lib + " denied");		
		}	
	}

/* 
	Runs the privileged load action.
*/
	private static void checkLoadlib() throws Exception {	
		try {							
			AccessController.doPrivileged(
				new EmpressPrivilegedAction());			
        }   
		catch(SecurityException se){
			throw se;
		}
        //action class could not be loaded
        catch( NoClassDefFoundError ne ) {
			// A missing action class becomes a checked Exception, which load catches before
			// falling back to sysLoadlib.
			throw new Exception( ne.toString() );
		}
	}
}
