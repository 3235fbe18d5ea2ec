/*
 * Rebuilds an EmpressDataSource from a Reference made by EmpressDataSource.getReference, for a
 * JNDI lookup. The Reference's class name must equal EmpressDataSource exactly; any other object
 * yields null, so the naming service can try other factories.
 */
package com.talvitor.jdbc;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
* Creates new object instances for a given reference.
* This will create a EmpressDataSource object from a Reference built by
* EmpressDataSource.getReference(); for any other object it returns null.
 */

public class EmpressDataSourceFactory implements ObjectFactory {


     public EmpressDataSourceFactory() {
     }

     public Object getObjectInstance(Object in_Reference,
          Name     in_name,
          Context  in_nameContext,
          Hashtable in_Environment)
          throws NamingException {
          
          Reference reference     = null;
          String  className       = "com.talvitor.jdbc.EmpressDataSource";
          String refClassName = null;


          if (in_Reference instanceof Reference) {
               reference = (Reference)in_Reference;
               refClassName = reference.getClassName();
          }

          // The null check comes first, so refClassName is only dereferenced when a Reference was
          // given.
          if (reference == null || !refClassName.equals(className)) {
               return null;
          }

          EmpressDataSource obj;
          try {
               // Uses the public no-argument constructor, so defaults such as serverName
               // "localhost" and port 6322 remain wherever an address is absent. A failure here
               // surfaces as RuntimeException, not NamingException.
               obj = (EmpressDataSource)Class.forName(refClassName).newInstance();
          } catch (Exception e) {
               throw new RuntimeException("Failed to create DataSource object for " +
                    refClassName + ": " + e.toString());
          }

          RefAddr ra = reference.get("description");
          if (ra != null)
               obj.setDescription((String)ra.getContent());

          // Read without a null check because getReference always adds this address and
          // loginTimeout.
          ra = reference.get("databaseName");
          obj.setDatabaseName((String)ra.getContent());

          ra = reference.get("loginTimeout");
          obj.setLoginTimeout(Integer.parseInt((String)ra.getContent()));

          ra = reference.get("user");
          if (ra != null)
               obj.setUser((String)ra.getContent());

          ra = reference.get("password");
          if (ra != null)
               obj.setPassword((String)ra.getContent());

          ra = reference.get("serverName");
          // getReference omits a null server name, so the rebuilt object falls back to "localhost"
          // here.
          if (ra != null)
               obj.setServerName((String)ra.getContent());

          ra = reference.get("portNumber");
          if (ra != null)
               obj.setPortNumber(Integer.parseInt((String) ra.getContent()));

          return obj;
     }
}
