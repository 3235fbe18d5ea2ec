/*
 * Keeps the status of the last server operation as reported through setSQLState, which overwrites
 * all six values at once, so every getter reflects that single report. Before any call the numbers
 * are zero and the message is null.
 */
package com.talvitor.jdbc;

// Holds the SQL state reported for a server operation.

class EmpressSQLState
{
	private short m_svstate = 0;
	private short m_sqlcode = 0;
	private short m_svmrerr = 0;
	private short m_svdelay = 0;
	private int   m_qid = 0;   // query ID for requesting data
	private String m_sverrmsg = null;
	/**
	 * set SQL state.
	 *
	 */
	void setSQLState(short p_svstate, short p_sqlcode, short p_svmrerr
				   , short p_svdelay, int p_qid, String p_sverrmsg)
	{
		m_svstate = p_svstate;
		m_sqlcode = p_sqlcode;
		m_svmrerr = p_svmrerr;
		m_svdelay = p_svdelay;
		m_qid     = p_qid;
		m_sverrmsg = p_sverrmsg;
	}

	/**
	 * get svstate.
	 *
	 */
	short getSvState()
	{
		return m_svstate;
	}

	/**
	 * get SQL code.
	 *
	 */
	short getSQLCode()
	{
		return m_sqlcode;
	}

	/**
	 * get Empress error.
	 *
	 */
	short getSvEmpErr()
	{
		return m_svmrerr;
	}

	/**
	 * is any more data to fetch in this statement.
	 *
	 */
	boolean needData()
	{
		// Any value other than exactly 1, including the initial 0, means no more data is expected.
		return (m_svdelay == 1);
	}

	/**
	 * get queryid.
	 *
	 */
	int getqid()
	{
		return m_qid;
	}

	/**
	 * get SQL error message from Empress query.
	 *
	 */
	String getSvErrMsg()
	{
		return m_sverrmsg;
	}
}
