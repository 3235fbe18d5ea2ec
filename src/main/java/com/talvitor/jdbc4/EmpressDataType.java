/*
 * Maps Empress numeric datatype IDs to JDBC metadata. Each mapped ID has one immutable
 * EmpressDataType holding a type name, its Empress ID, a java.sql.Types code and default
 * precision, length and scale. DTTable puts each instance at the index equal to its ID, so the
 * static getDT* methods find a type by indexing that array and fall back to caller-supplied limits
 * when the stored default is a sentinel. IDs with a null slot yield null or -1, and IDs outside
 * 0..37, including the group IDs and DTCCURSOR, index past the array. getRadix, isStreamData and
 * isBulkData decide by a switch on the ID alone.
 */
package com.talvitor.jdbc4;

import java.sql.Types;

/**
 * The EmpressDataType class contains a complete list of the Empress Database 
 * Management System datatypes. It provides access to information specific 
 * to a datatype, along with the capabilities to convert from its internal 
 * datatype identifier to a more readable form, and translating between native 
 * Empress types and the JDBC specification.
 * @see java.sql.Types
 */

public final class EmpressDataType
{

    /**
     * Datatype 0 is VarChar, an Empress Character String, of indeterminate 
     * length.
     *
     */
    public final static int DTCHAR = 0;

    /**
     * Datatype 1 is Char, an Empress Character String, with a fixed length.
     *
     */
    public final static int DTCHARACTER = 1;

    /**
     * Datatype 2 is Short Int, a 1 byte integer with a range of -128 to +127.
     *
     */
    public final static int DTSHORTINT = 2;

    /**
     * Datatype 3 is Small Int, a 2 byte integer with a range of -32768 to +32767.
     *
     */
    public final static int DTSMALLINT = 3;

    /**
     * Datatype 4 is Long Int, a 4 byte integer having a range of -2147483648 to 
     * +2147483647.
     *
     */
    public final static int DTINTEGER = 4;

    /**
     * Datatype 5 is int, a 2 byte integer with a range of -32768 to +32767. 
     * 
     */
    public final static int DTINT = 5;

    /**
     * Datatype 6 is Long Long Int, an Empress 4 byte integer having a range 
     * of -2147483648 to +2147483647.
     *
     */
    public final static int DTLONGINT = 6;

    /**
     * Datatype 7 is Date, Empress unique date format containing both a 
     * date and a time.
     *
     */
    public final static int DTDATE = 7;

    /**
     * Datatype 8 is Dollar, an Empress money field representing dollars 
     * and cents. Up to 2 decimal places of rounding are performed, however 
     * 4 decimal places of accuracy is maintained internally.
     *
     */
    public final static int DTDOLLAR = 8;

    /**
     * Datatype 9 is Float, a four byte floating point number.
     *
     */
    public final static int DTFLOAT = 9;

    /**
     * Datatype 10 is Long Float, an eight byte floating point number having a 
     * range of +-.17d-307 .. +-.17e307.
     *
     */
    public final static int DTLONGFLOAT = 10;

    /**
     * Datatype 11 is Prec Float, an Empress four byte, floating point number.
     *
     */
    public final static int DTPRECFLOAT = 11;

    /**
     * Datatype 12 is Double Precision, an ANSI four byte, floating point 
     * number.
     *
     */
    public final static int DTDBLPRECISION = 12;

    /**
     * Datatype 13 is Float, an ANSI character string consisting of significant 
     * digits, without blanks and containing only the digits 0-9
     *
     */
    public final static int DTFLOAT_ANSI = 13;

    /**
     * Datatype 14 is ETime, an Empress date and time.
     *
     */
    public final static int DTETIME = 14;

    /**
     * Datatype 15 is Text. An Empress Character string constructed from 
     * text disk pages. Used for character objects of indeterminate length.
     *
     */
    public final static int DTTEXT = 15;

    /**
     * Datatype 16 is bulk. An Empress object constructed from 
     * bulk disk pages. Used for objects of indeterminate length.
     *
     */
    public final static int DTBULK = 16;

    /**
     * Datatype 17 is Decimal, an Empress field with arbitrary precision and 
     * scale. The size is computing by packing 2 digits into one byte.
     *
     */
    public final static int DTDECIMAL = 17;

    /**
     * Datatype 18 is Dec_ansi, an ANSI decimal number.
     *
     */
    public final static int DTDEC = 18;

    /**
     * Datatype 19 is Time. A four byte date field with a format similar to 
     * ops5, but stored in alpha_time format so non-Empress aware programs can 
     * use it.
     *
     */
    public final static int DTTIME = 19;

    /**
     * Datatype 20 is Nls_Var_Char, an Empress National Language String, of 
     * indeterminate length.
     *
     */
    public final static int DTNLSCHAR = 20;

    /**
     * Datatype 21 is Nls_Char, an Empress National Language Character String.
     *
     */
    public final static int DTNLSCHARACTER = 21;

    /**
     * Datatype 22 is Nls_Text, an Empress National Language Character String 
     * constructed from text disk pages. Defined for character objects of 
     * indeterminate length.
     *
     */
    public final static int DTNLSTEXT = 22;

    /**
     * Datatype 23 is Boolean, an Empress object representing the boolean 
     * values True and False.
     *
     */
    public final static int DTBOOLEAN = 23;

    /**
     * Datatype 24 is MicroTimeStamp, an Empress unique date format containing 
     * both a date and a time, up to microsecond precision.
     *
     */
    public final static int DTMICROTIMESTAMP = 24;

    /**
     * Datatype 25 is a 32-bit sequence object that can be incremented in complex, 
     * multi-transaction isolation scenarios.
     *
     */
    public final static int DTSEQUENCE32 = 25;

    /**
     * Datatype 26 is integer64, a 8 byte integer having a range of 
     * -9223372036854775808 to +9223372036854775807
     *
     */
    public final static int DTINTEGER64 = 26;

    /**
     * Datatype 27 is a 64-bit sequence object that can be incremented in complex, 
     * multi-transaction isolation scenarios
     *
     */
    public final static int DTSEQUENCE64 = 27;

    /**
     * Datatype 28 is Char_ANSI, A null terminated character string, 
     * normally trimmed from the right with a specified maximum length. 
     *
     */
    public final static int DTCHAR_ANSI = 28;

    /**
     * Datatype 29 is NChar_ANSI, A wide character null terminated string, 
     * normally trimmed from the right with a specified maximum length. 
     *
     */
    public final static int DTNCHAR_ANSI = 29;

    /**
     * Datatype 30 is VarChar_ANSI, A null terminated character string, 
     * resistant to rightside trimming and possessing a specified maximum 
     * length. Length is dependent on an implied int value.
     *
     */
    public final static int DTVARCHAR_ANSI = 30;

    /**
     * Datatype 31 is VarNChar_ANSI, A wide character, null terminated character 
     * string, resistant to rightside trimming and possessing a specified 
     * maximum length. Length is dependent on an implied int value.
     *
     */
    public final static int DTVARNCHAR_ANSI = 31;

    /**
     * Datatype 32 is Clob_ANSI.
     *
     */
    public final static int DTCLOB_ANSI = 32;

    /**
     * Datatype 33 is NClob_ANSI.
     *
     */
    public final static int DTNCLOB_ANSI = 33;

    /**
     * Datatype 34 is Blob_ANSI.
     *
     */
    public final static int DTBLOB_ANSI = 34;

    /**
     * Datatype 35 is Date_ANSI. 
     *
     */
    public final static int DTDATE_ANSI = 35;

    /**
     * Datatype 36 is Time_ANSI. 
     *
     */
    public final static int DTTIME_ANSI = 36;

    /**
     * Datatype 37 is TimeStamp_ANSI. 
     *
     */
    public final static int DTTIMESTAMP_ANSI = 37;

    /**
     * Datatype 1000 is Character Group. 
     *
     */
    public final static int DTGCHAR = 1000;

    /**
     * Datatype 1001 is Integer Group, ShortInt, SmallInt, Integer, Int. 
     *
     */
    public final static int DTGINTEGER = 1001;

    /**
     * Datatype 1002 is Decimal Group, Decimal, Dec. 
     *
     */
    public final static int DTGDECIMAL = 1002;

    /**
     * Datatype 1003 is Float Group, Dollar, Float, LongFloat, Double Precision. 
     *
     */
    public final static int DTGFLOAT = 1003;

    /**
     * Datatype 1004 is Date Group, Date, Time. 
     *
     */
    public final static int DTGDATE = 1004;

    /**
     * Datatype 1005 is Boolean Group, a group which includes only the Boolean type. 
     *
     */
    public final static int DTGBOOLEAN = 1005;

    /**
     * Datatype 1006 is External(Rational) Group, Check, MagTape, Radio Button, 
     * Latent Radio Button, DrawAttr, TBF, Index, Abilities.
     *
     */
    public final static int DTGEXTERNAL = 1006;

    /**
     * Datatype 1007 is Interval(Period) Group, Year, Month, Interval. 
     *
     */
    public final static int DTGINTERVAL = 1007;

    /**
     * Datatype 1008 is Binary Group, Relative_dbadr, ADT, User Defined Datatypes.
     *
     */
    public final static int DTGBINARY = 1008;

    /**
     * Datatype 1009 is IntegerGroup64, Integer64. 
     *
     */
    public final static int DTGINTEGER64 = 1009;

    /**
     * The actual number of Datatype Groups available is given in this field.
     *
     */
    public final static int NDTGTYPES = 10;

    /**
     * The beginning of the automatically generated datatype identifiers.
     *
     */
    public final static int DTGENSTART = 1000;

    /**
     * The datatype ID for a cursor data type.
     *
     */
    public final static int DTCCURSOR = 2014;

    /**
     * Each descriptor passes its arguments in the order name, Empress ID, java.sql.Types code,
     * precision, length, scale. Here precision and length are -1, so getDTLength(DTCHAR, 40)
     * returns 40. These fields must stay above DTTable: static initializers run in text order, and
     * a table placed before them would be filled with nulls.
     */
    public final static EmpressDataType MSDT_VARCHAR_EMP =
            new EmpressDataType("character", EmpressDataType.DTCHAR,
                    Types.CHAR, -1, -1, 0);

    /**
     * Stored at index DTSHORTINT with precision 3 and length 1, so getDTPrecision(DTSHORTINT, 99)
     * returns 3 and ignores the 99.
     */
    public final static EmpressDataType MSDT_INTEGER8 =
            new EmpressDataType("smallint", EmpressDataType.DTSHORTINT,
                    Types.TINYINT, 3, 1, 0);

    /**
     * Registered under the Empress ID DTINTEGER but reported as JDBC SMALLINT with length 2, so
     * getDTJSQLType(DTINTEGER) returns Types.SMALLINT.
     */
    public final static EmpressDataType MSDT_INTEGER16 =
            new EmpressDataType("integer", EmpressDataType.DTINTEGER,
                    Types.SMALLINT, 5, 2, 0);

    /**
     * DTLONGINT reports JDBC INTEGER, so getDTLength(DTLONGINT, 0) returns the stored 4.
     */
    public final static EmpressDataType MSDT_INTEGER32 =
            new EmpressDataType("longinteger", EmpressDataType.DTLONGINT,
                    Types.INTEGER, 10, 4, 0);

    /**
     * Precision 10 and length 4 are both positive, so the lookups for DTDATE return them whatever
     * limits the caller passes.
     */
    public final static EmpressDataType MSDT_DATE_EMP =
            new EmpressDataType("date", EmpressDataType.DTDATE,
                    Types.DATE, 10, 4, 0);

    /**
     * Precision 0 and length -1 both fail the > 0 tests and defer to the caller, while scale 0
     * passes the >= 0 test, so getDTScale(DTDOLLAR, 4) returns 0.
     */
    public final static EmpressDataType MSDT_DOLLAR =
            new EmpressDataType("dollar", EmpressDataType.DTDOLLAR,
                    Types.DECIMAL, 0, -1, 0);

    public final static EmpressDataType MSDT_FLOAT32 =
            new EmpressDataType("real", EmpressDataType.DTFLOAT,
                    Types.FLOAT, 7, 4, 0);

    /**
     * Eight-byte floating type with precision 15, JDBC DOUBLE; getDTLength(DTLONGFLOAT, 0) returns
     * 8.
     */
    public final static EmpressDataType MSDT_FLOAT64 =
            new EmpressDataType("double precision", EmpressDataType.DTLONGFLOAT,
                    Types.DOUBLE, 15, 8, 0);

    /**
     * DTPRECFLOAT reports Types.REAL while DTFLOAT reports Types.FLOAT, although both carry
     * precision 7 and length 4.
     */
    public final static EmpressDataType MSDT_FLOAT_EMP =
            new EmpressDataType("float", EmpressDataType.DTPRECFLOAT,
                    Types.REAL, 7, 4, 0);

    /**
     * Reported as Types.FLOAT like DTFLOAT, but with precision 15 instead of 7.
     */
    public final static EmpressDataType MSDT_FLOAT_ANSI =
            new EmpressDataType("float_ansi", EmpressDataType.DTFLOAT_ANSI,
                    Types.FLOAT, 15, 4, 0);

    /**
     * Filed at index DTETIME, so getDTJSQLType(DTETIME) returns Types.TIMESTAMP and
     * getDTScale(DTETIME, 0) returns 6.
     */
    public final static EmpressDataType MSDT_TIMESTAMP0_EMP =
            new EmpressDataType("timestamp0_emp", EmpressDataType.DTETIME,
                    Types.TIMESTAMP, 26, 8, 6);

    /**
     * Precision 0 and length 0 make both lookups defer to the caller for DTTEXT, and isStreamData
     * is true for this ID.
     */
    public final static EmpressDataType MSDT_CLOB_EMP =
            new EmpressDataType("text", EmpressDataType.DTTEXT,
                    Types.LONGVARCHAR, 0, 0, 0);

    public final static EmpressDataType MSDT_BLOB_EMP =
            new EmpressDataType("bulk", EmpressDataType.DTBULK,
                    Types.LONGVARBINARY, 0, 0, 0);

    /**
     * The only descriptor with scale -1: getDTScale(DTDECIMAL, 3) returns 3, and its precision 0
     * and length -1 likewise give way to the caller's values.
     */
    public final static EmpressDataType MSDT_DECIMAL =
            new EmpressDataType("decimal", EmpressDataType.DTDECIMAL,
                    Types.DECIMAL, 0, -1, -1);

    /**
     * DTTIME reports JDBC TIMESTAMP, so getDTScale(DTTIME, 0) returns the fixed 6 and
     * getDTPrecision(DTTIME, 0) returns 26.
     */
    public final static EmpressDataType MSDT_TIMESTAMP0_1970_EMP =
            new EmpressDataType("time", EmpressDataType.DTTIME,
                    Types.TIMESTAMP, 26, 8, 6);

    /**
     * Same sentinels as the other variable-length strings: precision 0 and length -1 both defer to
     * the caller.
     */
    public final static EmpressDataType MSDT_VARNCHAR_EMP =
            new EmpressDataType("nlscharacter",
                    EmpressDataType.DTNLSCHAR,
                    Types.CHAR, 0, -1, 0);

    /**
     * Mirrors MSDT_CLOB_EMP for national text; isStreamData is also true for DTNLSTEXT.
     */
    public final static EmpressDataType MSDT_NCLOB_EMP =
            new EmpressDataType("nlstext",
                    EmpressDataType.DTNLSTEXT,
                    Types.LONGVARCHAR, 0, 0, 0);

    /**
     * Precision and length are both 1, so neither lookup ever uses the caller's limit for
     * DTBOOLEAN.
     */
    public final static EmpressDataType MSDT_BOOLEAN =
            new EmpressDataType("boolean", EmpressDataType.DTBOOLEAN,
                    Types.BOOLEAN, 1, 1, 0);

    /**
     * Same JDBC code, precision 26, length 8 and scale 6 as the other Empress timestamp
     * descriptors.
     */
    public final static EmpressDataType MSDT_TIMESTAMP6_EMP =
            new EmpressDataType("microtimestamp", EmpressDataType.DTMICROTIMESTAMP,
                    Types.TIMESTAMP, 26, 8, 6);
    
    /**
     * Sequences report the JDBC code of the integer of the same width: 32-bit with INTEGER,
     * precision 10 and length 4.
     */
    public final static EmpressDataType MSDT_SEQUENCE32 =
            new EmpressDataType("sequence32", EmpressDataType.DTSEQUENCE32,
                    Types.INTEGER, 10, 4, 0);

    public final static EmpressDataType MSDT_INTEGER64 =
            new EmpressDataType("integer64", EmpressDataType.DTINTEGER64,
                    Types.BIGINT, 20, 8, 0);
    
    /**
     * The 64-bit sequence uses BIGINT with precision 20 and length 8, matching MSDT_INTEGER64.
     */
    public final static EmpressDataType MSDT_SEQUENCE64 =
            new EmpressDataType("sequence64", EmpressDataType.DTSEQUENCE64,
                    Types.BIGINT, 20, 8, 0);
    
    /**
     * All four ANSI string descriptors report JDBC CHAR with precision 0 and length -1, so their
     * sizes always come from the caller.
     */
    public final static EmpressDataType MSDT_CHAR_ANSI =
            new EmpressDataType("char_ansi", EmpressDataType.DTCHAR_ANSI, 
                    Types.CHAR, 0, -1, 0);
    
    public final static EmpressDataType MSDT_NCHAR_ANSI =
            new EmpressDataType("nchar_ansi", EmpressDataType.DTNCHAR_ANSI, 
                    Types.CHAR, 0, -1, 0);
    
    public final static EmpressDataType MSDT_VARCHAR_ANSI =
            new EmpressDataType("varchar_ansi", EmpressDataType.DTVARCHAR_ANSI, 
                    Types.CHAR, 0, -1, 0);
    
    public final static EmpressDataType MSDT_VARNCHAR_ANSI =
            new EmpressDataType("varnchar_ansi", EmpressDataType.DTVARNCHAR_ANSI, 
                    Types.CHAR, 0, -1, 0);
    
    /**
     * The ANSI LOBs store length -1 instead of the 0 used by text and bulk, and the > 0 test
     * treats both the same; isStreamData returns false for these IDs.
     */
    public final static EmpressDataType MSDT_CLOB_ANSI =
            new EmpressDataType("clob_ansi", EmpressDataType.DTCLOB_ANSI, 
                    Types.LONGVARCHAR, 0, -1, 0);

    public final static EmpressDataType MSDT_NCLOB_ANSI =
            new EmpressDataType("nclob_ansi", EmpressDataType.DTNCLOB_ANSI, 
                    Types.LONGVARCHAR, 0, -1, 0);
    
    public final static EmpressDataType MSDT_BLOB_ANSI =
            new EmpressDataType("blob_ansi", EmpressDataType.DTBLOB_ANSI, 
                    Types.LONGVARBINARY, 0, -1, 0);
    
    /**
     * The ANSI date, time and timestamp carry precision 10, 19 and 26; their stored lengths 2, 2
     * and 4 are positive, so getDTLength returns them as-is.
     */
    public final static EmpressDataType MSDT_DATE_ANSI =
            new EmpressDataType("date_ansi", EmpressDataType.DTDATE_ANSI, 
                    Types.DATE, 10, 2, 0);
    
    public final static EmpressDataType MSDT_TIME_ANSI =
            new EmpressDataType("time_ansi", EmpressDataType.DTTIME_ANSI, 
                    Types.TIME, 19, 2, 0);
    
    public final static EmpressDataType MSDT_TIMESTAMP_ANSI =
            new EmpressDataType("timestamp_ansi", EmpressDataType.DTTIMESTAMP_ANSI, 
                    Types.TIMESTAMP, 26, 4, 0);
    
    // Instance members
    private String typeName;
    /**
     * Empress datatype number; for table entries it equals the entry's index in DTTable, and
     * nameToID hands it back through getID.
     */
    private int typeID;
    /**
     * A java.sql.Types code.
     */
    private int JSQLType;
    /**
     * Default length; getDTLength treats any value <= 0 as "use the caller's maxSize".
     */
    private int length;
    /**
     * Default precision; getDTPrecision treats any value <= 0 as "use the caller's maxPre".
     */
    private int precision;
    /**
     * Default scale; only a negative value defers to the caller, because 0 is a real scale.
     */
    private int scale;

    // Empress data type to JDBC data type table, indexed by Empress datatype ID
    private static final EmpressDataType[] DTTable =
    {
        MSDT_VARCHAR_EMP,           /* DTCHAR */
        null,                       /* DTCHARACTER */
        MSDT_INTEGER8,              /* DTSHORTINT */
        null,                       /* DTSMALLINT */
        MSDT_INTEGER16,             /* DTINTEGER */
        null,                       /* DTINT */
        MSDT_INTEGER32,             /* DTLONGINT */
        MSDT_DATE_EMP,              /* DTDATE */
        MSDT_DOLLAR,                /* DTDOLLAR */
        MSDT_FLOAT32,               /* DTFLOAT */
        MSDT_FLOAT64,               /* DTLONGFLOAT */
        MSDT_FLOAT_EMP,             /* DTPRECFLOAT */
        null,                       /* DTDBLPRECISION */
        MSDT_FLOAT_ANSI,            /* DTFLOAT_ANSI */
        MSDT_TIMESTAMP0_EMP,      /* DTETIME */
        MSDT_CLOB_EMP,              /* DTTEXT */
        MSDT_BLOB_EMP,              /* DTBULK */
        MSDT_DECIMAL,               /* DTDECIMAL */
        null,                       /* DTDEC */
        MSDT_TIMESTAMP0_1970_EMP,    /* DTTIME */
        MSDT_VARNCHAR_EMP,          /* DTNLSCHAR */
        null,                       /* DTNLSCHARACTER */
        MSDT_NCLOB_EMP,             /* DTNLSTEXT */
        MSDT_BOOLEAN,               /* DTBOOLEAN */
        MSDT_TIMESTAMP6_EMP,        /* DTMICROTIMESTAMP */
        MSDT_SEQUENCE32,            /* DTSEQUENCE32 */
        MSDT_INTEGER64,             /* DTINTEGER64 */
        MSDT_SEQUENCE64,            /* DTSEQUENCE64 */
        MSDT_CHAR_ANSI,             /* DTCHAR_ANSI */
        MSDT_NCHAR_ANSI,            /* DTNCHAR_ANSI */
        MSDT_VARCHAR_ANSI,          /* DTVARCHAR_ANSI */
        MSDT_VARNCHAR_ANSI,         /* DTVARNCHAR_ANSI */
        MSDT_CLOB_ANSI,             /* DTCLOB_ANSI */
        MSDT_NCLOB_ANSI,             /* DTNCLOB_ANSI */
        MSDT_BLOB_ANSI,             /* DTBLOB_ANSI */
        MSDT_DATE_ANSI,             /* DTDATE_ANSI */
        MSDT_TIME_ANSI,             /* DTTIME_ANSI */
        MSDT_TIMESTAMP_ANSI         /* DTTIMESTAMP_ANSI */
    };

    /**
     * Private, so the MSDT_ constants are the only instances and every DTTable entry is one of
     * them.
     */
    private EmpressDataType ( String name, int ID, int type, int maxPrecision, 
    		int size, int maxScale ) 
    {
        this.typeName = name;
        this.typeID = ID;
        this.JSQLType = type;
        // Argument order and field order differ: the fifth argument becomes length and the fourth
        // becomes precision.
        this.length = size;
        this.precision = maxPrecision;
        this.scale = maxScale;
    }

    /**
     * The getJSQLType is used to return the corresponding JSQL Data Type.
     *
     *@return int - The JSQL datatype. 
     */
    public int getJSQLType()
    {
        // Returns the java.sql.Types code fixed at construction; the static getDTJSQLType reaches
        // it through DTTable.
        return JSQLType;
    } //getJSQLType

    /**
     * This method returns the ID of the corresponding JSQL Data Type.
     *
     *@return int - The JSQL datatype ID. 
     */
    public int getID()
    {
        // For instances held in DTTable this equals their index, which is why nameToID can return
        // it as a lookup key for the getDT* methods.
        return typeID;
    }

    /**
     * This method returns the name of the corresponding JSQL Data Type.
     *
     *@return String - The name of the JSQL datatype. 
     */
    public String getName()
    {
        return typeName;
    }

    /**
     * This method returns an integer value that indicates the length of 
     * the data type. 
     *
     *@return int The length of the JSQL datatype. 
     */
    public int getLength()
    {
        return length;
    }

    /**
     * This method returns an integer value that indicates the precision of 
     * the data type. 
     *
     *@return int The precision of the JSQL datatype. 
     */
    public int getPrecision()
    {
        return precision;
    }

    /**
     * This method returns an integer value that indicates the scale of 
     * the data type. 
     *
     *@return int The scale of the JSQL datatype. 
     */
    public int getScale()
    {
        return scale;
    }

    /**
     * This method returns the name of the corresponding JSQL Data Type.
     * If the received datatype is out of the range, an exception will 
     * be thrown.
     *
     *@param   dtId      Empress datatype number
     *
     *@return String - The name of the JSQL datatype, or null if unmapped. 
     */
    public static String getDTName( int dtId )
    {
        // dtId indexes DTTable directly, so a negative ID or one above DTTIMESTAMP_ANSI throws
        // ArrayIndexOutOfBoundsException, while IDs with null slots such as DTCHARACTER return
        // null.
        if ( DTTable[ dtId ] != null ) 
            return DTTable[ dtId ].getName();
        return null;
    }

    /**
     * This method returns an integer value that indicates the length of 
     * the data type. If the received datatype is out of the range, an 
     * exception will be thrown.
     *
     * @param dtId The Empress datatype number
     * @param maxSize The maximum length
     *
     *@return int The length of the JSQL datatype. 
     */
    public static int getDTLength( int dtId, int maxSize )
    {
    	// A null slot returns -1 before any dereference.
    	if ( DTTable[ dtId ] == null )
            return -1;
        
    	// Only a positive stored length wins, and 0 and -1 both fall through:
    	// getDTLength(DTINTEGER, 99) returns 2, getDTLength(DTTEXT, 99) returns 99.
    	if (DTTable[dtId].getLength() > 0)
		{
			return (DTTable[dtId].getLength());
		}
		else
		{
			return (maxSize);
		}
    }

    //getDTLength

    /**
     * This method returns an integer value that indicates the scale of 
     * the data type. If the received datatype is out of the range, an 
     * exception will be thrown.
     *
     *@param dtId The Empress datatype number
     *
     *@return int The scale of the JSQL datatype. 
     */
    public static int getDTScale( int dtId, int maxScale )
    {
        // Returns -1 for an unmapped ID, which differs from the valid scale 0 that most types
        // report.
        if ( DTTable[ dtId ] == null )
            return -1;
        
        // The >= 0 test keeps a stored 0, so only DTDECIMAL's -1 reaches maxScale:
        // getDTScale(DTLONGINT, 5) returns 0, while getDTScale(DTDECIMAL, 5) returns 5.
        if (DTTable[dtId].getScale() >= 0)
		{
			return (DTTable[dtId].getScale());
		}
		else
		{
			return (maxScale);
		}
    }

    /**
     * This method returns an integer value that indicates the precision of 
     * the data type. If the received datatype is out of the range, an 
     * exception will be thrown.
     *
     *@param dtId The Empress datatype number
     *
     *@return int The precision of the JSQL datatype. 
     */
    public static int getDTPrecision( int dtId, int maxPre )
    {
        if ( DTTable[ dtId ] == null )
            return -1;
        
        // Same positive test as getDTLength: getDTPrecision(DTINTEGER64, 8) returns 20, while
        // getDTPrecision(DTDECIMAL, 8) returns 8.
        if (DTTable[dtId].getPrecision() > 0)
		{
			return (DTTable[dtId].getPrecision());
		}
		else
		{
			return (maxPre);
		}
    }
    
    //getDTPrecision

    /**
     * This method returns the corresponding JSQL datatype. If the received 
     * datatype is out of the range, an exception will be thrown.
     *
     *@param dtId The Empress datatype number
     *
     *@return int The JSQL datatype, or -1 if unmapped. 
     */
    public static int getDTJSQLType( int dtId )
    {
        // Same direct indexing as getDTName, so an ID outside the table throws instead of
        // returning -1.
        if (DTTable[dtId] != null) 
            return DTTable[dtId].getJSQLType();
        return -1;
    }//getDTJSQLType

    /**
     * This method returns the JSQL datatype ID of the corresponding JSQL 
     * datatype name. If the received name is not in the datatype table, 
     * -1 is returned.
     *
     * @param name The JSQL datatype string
     *
     * @return int The JSQL datatype ID. 
     */
    public static int nameToID( String name )
    {
        // A linear scan in ID order. Null slots are skipped, names are compared case-sensitively
        // with equals, the first match wins, and a null name matches nothing and yields -1.
        for ( int i = 0; i < DTTable.length; i++ ) 
        {
            if ( DTTable[ i ] != null && 
        		DTTable[ i ].getName().equals( name ) )
                return DTTable[ i ].getID();
        }
        return -1;
    }

    /**
     * This method returns a Radix value corresponding to the received 
     * datatype ID.
     *
     *@param dtId The Empress datatype id
     *
     *@return int The JSQL radix value. 
     */
    public static int getRadix( int dtId )
    {
        // Numeric IDs, including dollar and the sequences, get radix 10; character, date, boolean,
        // LOB and any other ID get 0. There is no array lookup, so no ID can throw here.
        switch ( dtId )
        {
	        case DTSHORTINT :
	        case DTSMALLINT :
	        case DTINTEGER :
	        case DTINT :
	        case DTLONGINT :
	        case DTDOLLAR :
	        case DTFLOAT :
	        case DTLONGFLOAT :
	        case DTPRECFLOAT :
	        case DTDBLPRECISION :
	        case DTDECIMAL :
	        case DTDEC :
	        	case DTSEQUENCE32 :
	        	case DTINTEGER64 :
	        	case DTSEQUENCE64 :

	            return 10;
	        default :
	            return 0;
        }
    }//end getRadix

    /**
     * Package-private; true only for DTTEXT, DTBULK and DTNLSTEXT, so the ANSI LOB IDs return
     * false.
     */
    static boolean isStreamData( int dtId )
    {
        switch ( dtId )
        {
        case DTTEXT :
        case DTBULK :
        case DTNLSTEXT : 
            return true;
        default :
            return false;
        }
    }

    /**
     * Narrower than isStreamData: only DTBULK counts, not the character LOBs text and nlstext.
     */
    public static boolean isBulkData ( int dtId ) 
    {
        switch ( dtId )
        {
        case DTBULK:
            return true;
        default :
            return false;
        }
    }
}
