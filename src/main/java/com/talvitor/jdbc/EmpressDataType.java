/*
 * Maps EMPRESS internal column type codes to JDBC metadata. Each code from 0 to 37 has its
 * descriptor, holding name, java.sql.Types code, precision, length and scale, at the same index in
 * the private array DTTable, with null where a code has none. The static getDT lookups index that
 * array directly; getRadix, isStreamData and isBulkData switch on the code instead. DTTable is
 * declared after the descriptor constants, so static initialization fills it with already built,
 * non-null objects.
 */
package com.talvitor.jdbc;

import java.sql.Types;

/** This class is the list of the Data Types returned by EMPRESS internal
 *  engine for each column data type
 **/
public final class EmpressDataType
{
    /**
     * Each code is also the DTTable index of its descriptor, so inserting, removing or renumbering
     * a code shifts every lookup after it.
     */
    public final static int DTCHAR = 0;	/* char or byte */
    public final static int DTCHARACTER = 1;   /* 'character' attribute types */
    public final static int DTSHORTINT = 2; /* deferred unsigned short */
    public final static int DTSMALLINT = 3;	/* deferred signed short */
    public final static int DTINTEGER = 4;	/* deferred signed long */
    public final static int DTINT = 5;
    public final static int DTLONGINT = 6;
    public final static int DTDATE = 7;	/* = long date */
    public final static int DTDOLLAR = 8;
    public final static int DTFLOAT = 9;	/* float */
    public final static int DTLONGFLOAT = 10;
    public final static int DTPRECFLOAT = 11;	/* float ROUND */
    public final static int DTDBLPRECISION = 12;
    public final static int DTFLOAT_ANSI = 13;
    public final static int DTETIME = 14;
    public final static int DTTEXT = 15;	/* internal use only */
    public final static int DTBULK = 16;	/* internal use only */
    public final static int DTDECIMAL = 17; /* numeric(precision, scale) */
    public final static int DTDEC = 18;
    public final static int DTTIME = 19;
    public final static int DTNLSCHAR = 20;	/* NLS EBCDIC CHAR (w/o ctl in) */
    public final static int DTNLSCHARACTER = 21; /* NLS EBCDIC CHAR (COBOL) */
    public final static int DTNLSTEXT = 22; /* NLS EBCDIC TEXT */
    public final static int DTBOOLEAN = 23; /* one or zero, internal use only */
    public final static int DTMICROTIMESTAMP = 24;
    public final static int DTSEQUENCE32 = 25;
    public final static int DTINTEGER64 = 26;
    public final static int DTSEQUENCE64 = 27;
    public final static int DTCHAR_ANSI = 28;
    public final static int DTNCHAR_ANSI = 29;
    public final static int DTVARCHAR_ANSI = 30;
    public final static int DTVARNCHAR_ANSI = 31;
    public final static int DTCLOB = 32; /* internal use only */
    public final static int DTNCLOB = 33; /* internal use only */
    public final static int DTBLOB = 34; /* internal use only */
    public final static int DTDATE_ANSI = 35; /* Internal use only (for conversion) */
    public final static int DTTIME_ANSI = 36; /* Internal use only (for conversion) */
    public final static int DTTIMESTAMP_ANSI = 37;	/* Internal use only (for conversion) */


/* GOLD data types */

    public final static int DTGCHAR = 1000; /*
				 * character
				 */
    public final static int DTGINTEGER = 1001; /*
				 * integer
				 */
    public final static int DTGDECIMAL = 1002; /*
				 * fixed point
				 */
    public final static int DTGFLOAT = 1003; /*
				 * float
				 */
    public final static int DTGDATE = 1004; /*
				 * date
				 */
    public final static int DTGBOOLEAN = 1005; /*
				 * boolean value
				 */
    public final static int DTGEXTERNAL = 1006; /*
				 * external
				 */
    public final static int DTGINTERVAL = 1007; /*
				 * interval
				 */
    public final static int DTGBINARY = 1008; /*
				 * binary types
				 */
    public final static int DTGINTEGER64 = 1009; /*
				 * 64 bit integer
				 */
    public final static int NDTGTYPES = 10;

    /**
     * Equals 1000, the first GOLD code. The GOLD codes lie outside DTTable, and passing one to a
     * getDT method throws ArrayIndexOutOfBoundsException.
     */
    public final static int DTGENSTART = DTGCHAR; 
    /**
     * Equal to Integer.MAX_VALUE.
     */
    public final static int MAX_BULK_SIZE  = 0x7fffffff; /*
				 * Maximum BULK overall
				 */
    public final static int DTCCURSOR = 2014; /* cursor typecode */


    /**
     * The constructor takes precision before length, so this is precision -1 and length -1.
     * Neither is positive, so getDTPrecision and getDTLength return the caller's size for this
     * type.
     */
    public static final EmpressDataType MSDT_ECHARACTER		= new EmpressDataType(
	    	"echaracter", DTCHAR, Types.CHAR, -1, -1, 0);
    /* DTCHARACTER		does not occur */
    public static final EmpressDataType MSDT_TINYINT		= new EmpressDataType(
	    	"tinyint", DTSHORTINT, Types.TINYINT, 3, 1, 0);
    /* DTSMALLINT		does not occur */
    public static final EmpressDataType MSDT_SMALLINT		= new EmpressDataType(
	    	"smallint", DTINTEGER, Types.SMALLINT, 5, 2, 0);
    /* DTINT		does not occur */
    public static final EmpressDataType MSDT_INTEGER		= new EmpressDataType(
	    	"integer", DTLONGINT, Types.INTEGER, 10, 4, 0);
    public static final EmpressDataType MSDT_EDATE		= new EmpressDataType(
	    	"edate", DTDATE, Types.DATE, 10, 4, 0);
    /**
     * Precision 0 and length -1 pass the caller's size through, while scale is fixed at 0.
     */
    public static final EmpressDataType MSDT_DOLLAR		= new EmpressDataType(
	    	"dollar", DTDOLLAR, Types.DECIMAL, 0, -1, 0);
    public static final EmpressDataType MSDT_REAL		= new EmpressDataType(
	    	"real", DTFLOAT, Types.REAL, 7, 4, 0);
    public static final EmpressDataType MSDT_DOUBLE		= new EmpressDataType(
	    	"double precision", DTLONGFLOAT, Types.DOUBLE, 15, 8, 0);
    public static final EmpressDataType MSDT_EFLOAT		= new EmpressDataType(
	    	"efloat", DTPRECFLOAT, Types.DOUBLE, 7, 4, 0);
    /* DTDBLPRECISION		  does not occur */
    public static final EmpressDataType MSDT_FLOAT		= new EmpressDataType(
	    	"float", DTFLOAT_ANSI, Types.DOUBLE, 15, 4, 0);
    /**
     * Precision 26, length 8 and a fixed scale of 6 are returned whatever size or scale the caller
     * passes.
     */
    public static final EmpressDataType MSDT_ETIME		= new EmpressDataType(
	    	"etime", DTETIME, Types.TIMESTAMP, 26, 8, 6);
    /**
     * A length of 0 is not positive, so getDTLength returns the caller's size.
     */
    public static final EmpressDataType MSDT_TEXT		= new EmpressDataType(
	    	"text", DTTEXT, Types.LONGVARCHAR, 0, 0, 0);
    
    public static final EmpressDataType MSDT_BULK		= new EmpressDataType(
	    	"bulk", DTBULK, Types.LONGVARBINARY, 0, 0, 0);
    /**
     * The only descriptor with scale -1, so getDTScale passes the caller's scale through for this
     * code alone.
     */
    public static final EmpressDataType MSDT_DECIMAL		= new EmpressDataType(
	    	"decimal", DTDECIMAL, Types.DECIMAL, 0, -1, -1);
    /* DTDEC			does not occur */
    public static final EmpressDataType MSDT_EPOCH_TIME	= new EmpressDataType(
	    	"epoch_time", DTTIME, Types.TIMESTAMP, 26, 8, 6);
    public static final EmpressDataType MSDT_NLSCHARACTER	= new EmpressDataType(
	    	"nlscharacter", DTNLSCHAR, Types.CHAR, 0, -1, 0);
    /* DTNLSCHARACTER	does not occur */
    public static final EmpressDataType MSDT_NLSTEXT		= new EmpressDataType(
	    	"nlstext", DTNLSTEXT, Types.LONGVARCHAR, 0, 0, 0);
    public static final EmpressDataType MSDT_BOOLEAN		= new EmpressDataType(
	    	"boolean", DTBOOLEAN, Types.BOOLEAN, 1, 1, 0);
    public static final EmpressDataType MSDT_MICROTIMESTAMP	= new EmpressDataType(
	    	"microtimestamp", DTMICROTIMESTAMP, Types.TIMESTAMP, 26, 8, 6);
    public static final EmpressDataType MSDT_SEQUENCE32	= new EmpressDataType(
	    	"sequence32", DTSEQUENCE32, Types.INTEGER, 10, 4, 0);
    public static final EmpressDataType MSDT_BIGINT		= new EmpressDataType(
	    	"bigint", DTINTEGER64, Types.BIGINT, 20, 8, 0);
    public static final EmpressDataType MSDT_SEQUENCE64	= new EmpressDataType(
	    	"sequence64", DTSEQUENCE64, Types.BIGINT, 20, 8, 0);
    public static final EmpressDataType MSDT_CHARACTER		= new EmpressDataType(
	    	"character", DTCHAR_ANSI, Types.CHAR, 0, -1, 0);
    public static final EmpressDataType MSDT_NCHAR		= new EmpressDataType(
	    	"nchar", DTNCHAR_ANSI, Types.CHAR, 0, -1, 0);
    public static final EmpressDataType MSDT_VARCHAR		= new EmpressDataType(
	    	"varchar", DTVARCHAR_ANSI, Types.CHAR, 0, -1, 0);
    public static final EmpressDataType MSDT_VARNCHAR		= new EmpressDataType(
	    	"varnchar", DTVARNCHAR_ANSI, Types.CHAR, 0, -1, 0);
    public static final EmpressDataType MSDT_CLOB		= new EmpressDataType(
	    	"clob", DTCLOB, Types.LONGVARCHAR, 0, -1, 0);
    public static final EmpressDataType MSDT_NCLOB		= new EmpressDataType(
	    	"nclob", DTNCLOB, Types.LONGVARCHAR, 0, -1, 0);
    public static final EmpressDataType MSDT_BLOB		= new EmpressDataType(
	    	"blob", DTBLOB, Types.LONGVARBINARY, 0, -1, 0);
    public static final EmpressDataType MSDT_DATE		= new EmpressDataType(
	    	"date", DTDATE_ANSI, Types.DATE, 10, 2, 0);
    public static final EmpressDataType MSDT_TIME		= new EmpressDataType(
	    	"time", DTTIME_ANSI, Types.TIME, 19, 2, 0);
    public static final EmpressDataType MSDT_TIMESTAMP	= new EmpressDataType(
	    	"timestamp", DTTIMESTAMP_ANSI, Types.TIMESTAMP, 26, 4, 0);



/*
 * The private Fields definition
 */

     private String typeName;
     /**
      * Matches the array index in DTTable.
      */
     private int    typeID;
     private int    JSQLType;
     /**
      * A positive length or precision is fixed for the type; zero or negative means the caller's
      * size is used. A scale of 0 or more is fixed; -1 means the caller's scale is used.
      */
     private int    length;
     private int    precision;
     private int    scale; 

/*
 * the unique constructor
 */
      private EmpressDataType(String in_name, int in_ID, int in_jsqlType,
			      int in_Precision, int in_length, int in_scale)
     {
	  // The parameter order is name, ID, JDBC type, precision, length, scale, so length and
	  // precision are swapped relative to the field order.
	  typeName  = in_name;
	  typeID    = in_ID;
	  JSQLType  = in_jsqlType;
	  length    = in_length;
	  precision = in_Precision;
	  scale     = in_scale;
     }

/*
 * The class methods
 */

     public int getJSQLType()
     {
	 return JSQLType;
     }

     public int getID()
     {
	 return typeID;
     }
  
     public String getName()
     {
	 return typeName;
     }

     public int getLength()
     {
	 return length;
     }

     public int getPrecision()
     {
	 return precision;
     }

     public int getScale()
     {
	 return scale;
     }


    /**
     * Valid for codes 0 to 37. An empty slot gives null, and any other code throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getDTName(int dataTypeID)
	{
	    String ret = null;

	    if (DTTable[dataTypeID] != null)
	    {
		ret = DTTable[dataTypeID].getName();
	    }
	    return(ret);
	}

    /**
     * Example: code 6 maps to MSDT_INTEGER with length 4, so the result is 4 whatever size is
     * passed; code 17 maps to MSDT_DECIMAL with length -1, so size 9 returns 9; code 1 is an empty
     * slot and returns -1.
     */
    public static int getDTLength(int dataTypeID, int size)
	{
	    EmpressDataType dt = null;

	    if ( (dt = DTTable[dataTypeID]) == null)
	    {
		return(-1);
	    }
	    if (dt.getLength() >0)
	    {
		return(dt.getLength());
	    }
	    else
	    {
		return(size);
	    }
      }
  
     /**
      * Uses >= 0 rather than > 0, so a fixed scale of 0 wins: code 6 always returns 0, while code
      * 17 returns the caller's scale.
      */
     public static int getDTScale(int dataTypeID, int scale)
	{
	    EmpressDataType dt = null;

	    if ( (dt = DTTable[dataTypeID]) == null)
	    {
		return(-1);
	    }
	    if (dt.getScale() >= 0)
	    {
		return(dt.getScale());
	    }
	    else
	    {
		return(scale);
	    }
	}

    /**
     * Example: code 17 has precision 0, so size 12 returns 12; code 26 has precision 20 and
     * returns 20.
     */
    public static int getDTPrecision(int dataTypeID, int size)
	{
	    EmpressDataType dt = null;

	    if ( (dt = DTTable[dataTypeID]) == null)
	    {
		return(-1);
	    }
	    if (dt.getPrecision() >0)
	    {
		return(dt.getPrecision());
	    }
	    else
	    {
		return(size);
	    }
	}

    /**
     * Returns a java.sql.Types constant, or -1 for an empty slot, for example Types.BIGINT for
     * code 26.
     */
    public static int getDTJSQLType(int dataTypeID)
	{
	    if (DTTable[dataTypeID] != null)
	    {
		return(DTTable[dataTypeID].getJSQLType());
	    }
	    return(-1);
	}

    /**
     * Switches on the code without touching DTTable, so any int is accepted. The listed numeric
     * codes return 10, and every other code, including the character, date, time and boolean ones,
     * returns 0.
     */
    public static int getRadix(int dataTypeID)
	{
	    switch (dataTypeID)
	    {
	    /* For decimal numbers */
	    case DTSHORTINT:
	    case DTSMALLINT:
	    case DTINTEGER:
	    case DTINT:
	    case DTLONGINT:
	    case DTDOLLAR:
	    case DTFLOAT:
	    case DTLONGFLOAT:
	    case DTPRECFLOAT:
	    case DTDBLPRECISION:
	    case DTDECIMAL:
	    case DTDEC:
	    case DTINTEGER64:
	    case DTSEQUENCE32:
	    case DTSEQUENCE64:
		return(10);
	    /* For boolean and string return 0  */
	    default:
		return(0);
	    }
	}

    /**
     * True for the six text, bulk and large-object codes; isBulkData below covers only the binary
     * pair of them.
     */
    static boolean isStreamData(int in_nDataType)
	{
	    switch (in_nDataType)
	    {
	    case  DTBULK:
	    case  DTTEXT:
	    case  DTNLSTEXT:
	    case  DTCLOB:
	    case  DTNCLOB:
	    case  DTBLOB:
		return(true);
	    default:
		return(false);
	    }
	}

    /**
     * True only for DTBULK and DTBLOB, the two binary codes that isStreamData also accepts.
     */
    public static boolean isBulkData(int in_nDataType)
	{
	    switch (in_nDataType)
	    {
	    case  DTBULK:
	    case  DTBLOB:
		return(true);
	    default:
		return(false);
	    }
	}
    
    /*
     * Important note: an order should be respected in order to make a 
     * fast and easy Data Types conversion between Empress RDBMS internal
     * data Types and Gold Generic Data Types
     */

    private static final EmpressDataType[] DTTable = {
	MSDT_ECHARACTER, 
	null,
	MSDT_TINYINT,
	null,
	MSDT_SMALLINT,
	null,
	MSDT_INTEGER,
	MSDT_EDATE,
	MSDT_DOLLAR,
	MSDT_REAL,
	MSDT_DOUBLE,
	MSDT_EFLOAT,
	null,
	MSDT_FLOAT,
	MSDT_ETIME,
	MSDT_TEXT,
	MSDT_BULK,
	MSDT_DECIMAL,
	null, /* DTDEC	 */
	MSDT_EPOCH_TIME,
	MSDT_NLSCHARACTER,
	null, /* DTNLSCHARACTER    */
	MSDT_NLSTEXT,
	MSDT_BOOLEAN,
	MSDT_MICROTIMESTAMP,
	MSDT_SEQUENCE32,
	MSDT_BIGINT,
	MSDT_SEQUENCE64,
	
	/*
	 * For ANSI master table
	 */
	MSDT_CHARACTER,
	MSDT_NCHAR,
	MSDT_VARCHAR,
	MSDT_VARNCHAR,
	MSDT_CLOB,
	MSDT_NCLOB,
	MSDT_BLOB,
	MSDT_DATE,
	MSDT_TIME,
	MSDT_TIMESTAMP,
    };
     
     
     
      
};
