/*
 * Gives a fixed set of named constants for declaring stored procedure parameter types on a
 * CallableStatement. The constructor is private, so these are the only instances and can be
 * compared by reference.
 */
package com.talvitor.jdbc;

/**
*This class defines the data types that can be used when declaring the data
* types of parameters passed to stored procedures through a CallableStatement.
* Each constant's string form is its name.
*/

 
public final class EmpressDataTypes {

    /**
     * Each constant's name and its string form are the same.
     */
    public final static EmpressDataTypes DT_SMALLINT		= 
	new EmpressDataTypes("DT_SMALLINT");

    public final static EmpressDataTypes DT_SHORT		= 
	new EmpressDataTypes("DT_SHORT");

    public final static EmpressDataTypes DT_LONG		= 
	new EmpressDataTypes("DT_LONG");

    public final static EmpressDataTypes DT_INTEGER	= 
         new EmpressDataTypes("DT_INTEGER");

     public final static EmpressDataTypes DT_FLOAT	= 
         new EmpressDataTypes("DT_FLOAT");

     public final static EmpressDataTypes DT_DOUBLE 	= 
         new EmpressDataTypes("DT_DOUBLE");

     public final static EmpressDataTypes DT_DECIMAL	= 
         new EmpressDataTypes("DT_DECIMAL");

     public final static EmpressDataTypes DT_TIMESTAMP 	= 
         new EmpressDataTypes("DT_TIMESTAMP");

     public final static EmpressDataTypes DT_TIME 		= 
         new EmpressDataTypes("DT_TIME");

     public final static EmpressDataTypes DT_DATE		= 
         new EmpressDataTypes("DT_DATE");

     public final static EmpressDataTypes DT_CHAR		= 
         new EmpressDataTypes("DT_CHAR");

     public final static EmpressDataTypes DT_VARCHAR	= 
         new EmpressDataTypes("DT_VARCHAR");

     public final static EmpressDataTypes DT_LONGVARCHAR	= 
         new EmpressDataTypes("DT_LONGVARCHAR");

     public final static EmpressDataTypes DT_BOOLEAN	= 
         new EmpressDataTypes("DT_BOOLEAN");

     public final static EmpressDataTypes DT_ARRAY	= 
         new EmpressDataTypes("DT_ARRAY");

     public final static EmpressDataTypes DT_BLOB	= 
         new EmpressDataTypes("DT_BLOB");

     public final static EmpressDataTypes DT_BULK	= 
         new EmpressDataTypes("DT_BULK");

     public final static EmpressDataTypes DT_CLOB	= 
         new EmpressDataTypes("DT_CLOB");

     public final static EmpressDataTypes DT_SEQUENCE = 
         new EmpressDataTypes("DT_SEQUENCE");

     public final static EmpressDataTypes DT_CCURSOR	= 
         new EmpressDataTypes("DT_CCURSOR");

     /**
      * Set once, in the constructor, and never changed afterwards.
      */
     private String _type = null;
     
/**
 *EmpressDataTypes constructor
 */
     private EmpressDataTypes(String  in_type) 
     {
	 // Keeps a copy of the argument, so the stored name is a separate String object.
	 _type = new String(in_type);
     }

/**
 *Returns the name of this data type.
 */
     public String toString() 
     {
	 // Returns that name, for example "DT_SMALLINT" for DT_SMALLINT.
	 return _type; 
     }
}
