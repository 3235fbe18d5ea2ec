package com.talvitor.jdbc;

/**
 * Constants of the client/server protocol.
 */
public final class EmpressProtocol
{
	// size of the header of a PUTDATA request: stmtid, ecode, dt, paramNo, offset, length
	public static final int MSG_PUTDATA_ZHEAD = 18;
	// size of a GETDATA request
	public static final int MSG_GETDATA_ZHEAD = 24;

	// statement kinds reported by the server at prepare
	public static final short SQLA_SELECT = 1;
	public static final short SQLA_PROCCALL = 2;

	// positioned operations of a setpos request
	public static final int SQL_UPDATE = 2;
	public static final int SQL_DELETE = 3;
	public static final int SQL_ADD = 4;

	// length of a null-terminated string value
	public static final int SQL_NTS = -3;

	private EmpressProtocol()
	{
	}
}
