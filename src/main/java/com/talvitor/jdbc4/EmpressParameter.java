package com.talvitor.jdbc4;

import java.sql.SQLException;

public final class EmpressParameter
{
	private final int len;
	private final String name;
	private final int offset;
	private final EmpressDataTypes dtype;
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
     * @param offset int
     * @param len int
     */
    public EmpressParameter( String name,
    						 EmpressDataTypes dtype,
                             int offset,
                             int len )
    {
        this.name = new String( name );
        this.offset = offset;
        this.dtype = dtype;
        this.len = len;
    }
	
	int offset()
	{
		return offset;
	}

	int length()
	{
		return len;
	}

	EmpressDataTypes getDTTYPE()
	{
		return dtype;
	}

	void registerasOutput( int outSQLType, 
		int outputScale ) throws SQLException
	{
	   if( paraInOut == 1 )
	      EmpressSQLError.throwSQLException(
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

    void setEmpdtid(short empdtid)
    {
       this.empdtid = empdtid;
    }
    
    short getEmpdtid()
    {
       return empdtid;
    }
}
