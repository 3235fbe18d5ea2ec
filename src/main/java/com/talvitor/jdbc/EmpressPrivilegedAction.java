package com.talvitor.jdbc;

import java.security.PrivilegedAction;

/**
 * Loads the native library named in EmpressLibLoader.libname with the
 * privileges of the driver's code.
 */
class EmpressPrivilegedAction implements PrivilegedAction
{
	public Object run()
	{
		System.loadLibrary(EmpressLibLoader.libname);
		return null;
	}
}
