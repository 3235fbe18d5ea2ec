/*
 * Rebuilds an EmpressDataSource from a JNDI Reference. getObjectInstance checks that the Reference
 * names that class, creates an instance by reflection, then copies each stored address string into
 * the matching setter, parsing the two numeric ones with Integer.parseInt.
 */
package com.talvitor.jdbc4;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class EmpressDataSourceFactory implements ObjectFactory
{
	public EmpressDataSourceFactory()
	{
	}

	/**
	 * The JNDI API requires that the class be a special "ObjectFactory" class.
	 * Here we take an arbitrary Object ref and if it is a "Reference", then 
	 * we build an actual Java Object (in this case, a dataSource).
	 */
	public Object getObjectInstance(Object ref,
									Name name, Context ic, Hashtable env)
			throws NamingException
	{

		String className = "com.talvitor.jdbc4.EmpressDataSource";
		Reference reference = null;
		String refClassName = null;
		if (ref instanceof Reference)
		{
			reference = (Reference) ref;
			refClassName = reference.getClassName();
		}
		// Anything other than a Reference to exactly this class name yields null, which under the
		// ObjectFactory contract lets naming try other factories; the || short-circuit keeps
		// refClassName from being read when reference is null.
		if (reference == null || !refClassName.equals(className))
		{
			// Not a reference to an EmpressDataSource
			return null;
		}

		EmpressDataSource ds;
		try
		{
			ds = (EmpressDataSource) Class.forName(className).newInstance();
		} catch (Exception ex)
		{
			// Any failure from Class.forName, newInstance or the cast is rethrown as an unchecked
			// RuntimeException rather than a NamingException.
			throw new RuntimeException("Failed to create DataSource object for "
					+ className + ": " + ex.toString());
		}
		// Handle standard optional properties
		RefAddr ra = reference.get("description");
		if (ra != null)
			ds.setDescription((String) ra.getContent());

		// Handle DataSource specific properties
		ds.setDatabaseName((String) reference.get("databaseName").getContent());
		// databaseName and loginTimeout are read without null checks, so the Reference must carry
		// both, and loginTimeout must parse as a decimal int such as "30".
		ds.setLoginTimeout(Integer.parseInt(
				(String) reference.get("loginTimeout").getContent()));

		// Handle optional
		ra = reference.get("user");
		if (ra != null)
		{
			ds.setUser((String) ra.getContent());
		}
		ra = reference.get("password");
		if (ra != null)
		{
			ds.setPassword((String) ra.getContent());
		}
		ra = reference.get("serverName");
		if (ra != null)
		{
			ds.setServerName((String) ra.getContent());
		}
		ra = reference.get("portNumber");
		if (ra != null)
		{
			ds.setPortNumber(Integer.parseInt((String) ra.getContent()));
		}
		return ds;
	}


}
