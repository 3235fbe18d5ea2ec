/*
 * Defines a fixed set of named type tokens with no numeric ID and no conversion logic of their
 * own. The constructor cannot be called from outside, so each constant is a singleton and two
 * values can be compared with ==. toString returns the label each constant was built with, so
 * DT_CLOB.toString() yields "DT_CLOB".
 */
package com.talvitor.jdbc4;

/**
 * This class provide a datatype class to represent different Empress
 * database data types in JAVA programming environment.
 */
public final class EmpressDataTypes
{
	/**
	 * Each constant is created during class initialization and labelled with its own field name;
	 * adding a token needs only another field of this form.
	 */
	public final static EmpressDataTypes DT_SMALLINT =
			new EmpressDataTypes("DT_SMALLINT");
	
	public final static EmpressDataTypes DT_SHORT =
			new EmpressDataTypes("DT_SHORT");
	
	public final static EmpressDataTypes DT_LONG =
			new EmpressDataTypes("DT_LONG");
	
	public final static EmpressDataTypes DT_INTEGER =
			new EmpressDataTypes("DT_INTEGER");
	
	public final static EmpressDataTypes DT_FLOAT =
			new EmpressDataTypes("DT_FLOAT");
	
	public final static EmpressDataTypes DT_DOUBLE =
			new EmpressDataTypes("DT_DOUBLE");
	
	public final static EmpressDataTypes DT_DECIMAL =
			new EmpressDataTypes("DT_DECIMAL");
	
	public final static EmpressDataTypes DT_TIMESTAMP =
			new EmpressDataTypes("DT_TIMESTAMP");
	
	public final static EmpressDataTypes DT_TIME =
			new EmpressDataTypes("DT_TIME");
	
	public final static EmpressDataTypes DT_DATE =
			new EmpressDataTypes("DT_DATE");
	
	public final static EmpressDataTypes DT_CHAR =
			new EmpressDataTypes("DT_CHAR");
	
	public final static EmpressDataTypes DT_VARCHAR =
			new EmpressDataTypes("DT_VARCHAR");
	
	public final static EmpressDataTypes DT_LONGVARCHAR =
			new EmpressDataTypes("DT_LONGVARCHAR");
	
	public final static EmpressDataTypes DT_BOOLEAN =
			new EmpressDataTypes("DT_BOOLEAN");
	
	public final static EmpressDataTypes DT_ARRAY =
			new EmpressDataTypes("DT_ARRAY");
	
	public final static EmpressDataTypes DT_BLOB =
			new EmpressDataTypes("DT_BLOB");
	
	public final static EmpressDataTypes DT_CLOB =
			new EmpressDataTypes("DT_CLOB");
	
	public final static EmpressDataTypes DT_SEQUENCE =
			new EmpressDataTypes("DT_SEQUENCE");
	
	
	public final static EmpressDataTypes DT_CCURSOR =
			new EmpressDataTypes("DT_CCURSOR");


    // Name returned by toString
    private String _type;

	/**
	 * Private constructor; the only instances are the constants above.
	 */

	private EmpressDataTypes( String type )
	{
		// new String makes a distinct copy of the argument, so _type never shares identity with
		// the literal passed in.
		_type = new String( type );
	}


	/**
	 * Returns the label fixed at construction, which is never null because every constructor call
	 * passes a literal.
	 */
	public String toString()
	{
		return _type;
	}
	
}//end EmpressDataTypes
