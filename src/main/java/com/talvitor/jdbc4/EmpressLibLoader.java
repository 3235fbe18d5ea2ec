/*
 * Loads a native library behind the static LOADLIB flag. load first runs EmpressPrivilegedAction
 * through AccessController.doPrivileged and, if that returns normally, marks the library as
 * loaded. Otherwise it calls System.loadLibrary, first asking netscape PrivilegeManager for
 * UniversalLinkAccess when that class is present. After one success, every later call returns at
 * once, whatever name it passes.
 */
package com.talvitor.jdbc4;

import java.security.AccessController;
import java.sql.SQLException;

import netscape.security.PrivilegeManager;

public class EmpressLibLoader
{
  protected static boolean LOADLIB = false;
  public static String libname = null;

  public static synchronized void load(String libraryName) throws SQLException
  {
    if(LOADLIB) return;
    libname = libraryName;
    try
    {
      checkLoadlib();
      LOADLIB = true;
      return;
    }
    catch(Exception e){}
    try
    {
      Class.forName("netscape.security.PrivilegeManager");
    }
    catch(Throwable t)
    {
      // If PrivilegeManager is absent, or any error occurs while resolving it, control goes
      // straight to System.loadLibrary.
      sysLoadlib(libraryName);
      return;
    }
    try
    {
      PrivilegeManager.enablePrivilege("UniversalLinkAccess");
    }
    catch(Exception e)
    {
      throw new SQLException("UniversalLinkAccess denied by user");
    }
    sysLoadlib(libraryName);
  }

  private static void sysLoadlib(String libraryName) throws SQLException
  {
    try
    {
      // A missing library raises UnsatisfiedLinkError, which is not caught here, so it reaches the
      // caller and LOADLIB stays false.
      System.loadLibrary( libraryName );
      LOADLIB = true;
    }
    catch(SecurityException e)
    {
      throw new SQLException("loading library "+libraryName+" denied");
    }
  }

  private static void checkLoadlib() throws Exception
  {
    try
    {
      AccessController.doPrivileged(new EmpressPrivilegedAction());
      return;
    }
    catch(SecurityException e)
    {
      throw e;
    }
    catch(NoClassDefFoundError e)
    {
      // Converting the Error to an Exception lets load's catch(Exception) absorb it and move on to
      // the fallback path.
      throw new Exception(e.toString());
    }
  }
}
