/*
 * Holds one prepared-statement parameter: its position, data type, value holder and owning
 * statement, plus its output registration. The direction must be set through setParaInOut before
 * registerasOutput, because a parameter still marked input (1, the default) is refused there.
 */
package com.talvitor.jdbc;

import com.talvitor.sqldata.EmpressSQLData;

import java.sql.SQLException;

public final class EmpressParameter
{
	private final String name;
	private final int offset;
	private final EmpressDataTypes dtype;
	private final EmpressSQLData sqlData;
	private final EmpressPreparedStatement stmt;
	private int[] dtparas;
	private boolean registeredasOutput = false;
	private int outputSQLType = 0;
	private int outputScale = 0;
    // 1 = input parameter
    private short paraInOut = 1;
    private short empdtid = 0;
    private short NullorDelay = 0;
    /**
     * Create new EmpressParameter object
     * 
     * @param name String
     * @param dtype EmpressDataTypes
     * @param sqlData EmpressSQLData
     * @param offset int
     * @param stmt EmpressPreparedStatement
     */
    public EmpressParameter( String name,
    						 EmpressDataTypes dtype,
    						 EmpressSQLData sqlData,
                             int offset,
                             EmpressPreparedStatement stmt )
    {
        this.name = name;
        this.offset = offset;
        this.dtype = dtype;
        this.sqlData = sqlData;
        this.stmt = stmt;
    }
	
	int offset()
	{
		return offset;
	}

	EmpressSQLData getSQLData()
	{
		return sqlData;
	}

	void setDTParas( int p1, int p2, int p3, int p4 )
	{
		dtparas = new int[] { p1, p2, p3, p4 };
	}

	EmpressDataTypes getDTTYPE()
	{
		return dtype;
	}

	void registerasOutput( int outSQLType, 
		int outputScale ) throws SQLException
	{
	   // While the direction is 1, the statement's error helper is asked to raise
	   // MSJDBC4_ERR_PARAINPONLY with SQLSTATE HY105. Any other direction value is accepted.
	   if( paraInOut == 1 )
	      stmt.empressSQLError.throwSQLException(
	         EmpressErrorId.MSJDBC4_ERR_PARAINPONLY,
	         "HY105" );
       this.outputScale = outputScale;
       this.outputSQLType = outSQLType;
       this.registeredasOutput = true;
	}
	
    int getOutputSQLType( )
    {
     return this.outputSQLType;
    }
    
    boolean isRegisterOutput()
    {
        return this.registeredasOutput;
    }

    void setParaInOut(short inout)
    {
       this.paraInOut = inout;
    }

    short getParaInOut()
    {
       return paraInOut;
    }

    void setEmpdtid(int empdtid)
    {
       // The cast keeps only the low 16 bits, so an id must lie within -32768 to 32767; for
       // example, 40000 would be stored as -25536.
       this.empdtid = (short)empdtid;
    }
    
    short getEmpdtid()
    {
       return empdtid;
    }
}
