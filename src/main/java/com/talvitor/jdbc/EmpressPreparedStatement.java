/*
 * Binds parameter values to a server-prepared SQL statement and sends them with each execution.
 * After preparation, getParameterInfo reads each parameter's name, direction and server type from
 * a server message and maps it to a driver type. The setters check that type and store each value
 * in m_paraValue, mostly as a server-format string, and mark it in m_paraNullorDelay as a value,
 * NULL or stream. putParameterInfo then serialises the parameters into the execute message.
 * getExecuteResult sends any stream data the server asks for before the base class reads the
 * result.
 */
package com.talvitor.jdbc;

import com.talvitor.basic.EmpressMessage;
import com.talvitor.sqldata.EmpressDateUtils;
import com.talvitor.sqldata.EmpressSQLData;
import com.talvitor.sqldata.EmpressSQLDataFactory;
import com.talvitor.sqldata.EmpressSQLDate;
import com.talvitor.sqldata.EmpressSQLTime;
import com.talvitor.sqldata.EmpressSQLTimestamp;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public class EmpressPreparedStatement extends EmpressStatement implements PreparedStatement {

	/**
	 * One entry per parameter, built by getParameterInfo; the arrays stay null when the statement
	 * has no parameters.
	 */
	EmpressParameter[] m_Parameters = null;
	/**
	 * Per-parameter state read by putParameterInfo: 0 means a value is stored in m_paraValue, 1
	 * means NULL, and 2 means m_paraValue holds an EmpressStreamSender whose data is sent later.
	 */
	short[] m_paraNullorDelay = null;
	/**
	 * Holds a String, a byte[] or an EmpressStreamSender, matching the state in m_paraNullorDelay.
	 */
	Object[] m_paraValue = null;
	EmpressStreamSender m_streamSender = null;
	int m_zpara = 0;
	private boolean m_cursorParm = false;

	// For time/date conversion
	private Timestamp m_workTimestamp = null;

	private Time m_workTime = null;

	private Date m_workDate = null;

	private int m_localTZOffset = 0;

	private String m_serverCodeSet = null;

	private Calendar m_localCal = Calendar.getInstance();


	/**
	 * Prepares the SQL on the server first, then caches connection settings that later value
	 * conversions read.
	 */
	EmpressPreparedStatement(EmpressConnection conn, String sql, int rst, int rsc) throws SQLException {
		super(conn, rst, rsc);
		setSQLstr(sql);
		do_prepare();

		m_localTZOffset = m_conn.getLocalTZOffset();
		m_serverCodeSet = m_conn.getSrvCodeSet();
		// A missing server codeset becomes an empty string, so the writeString and makeInputStream
		// calls get a non-null codeset.
		if (m_serverCodeSet == null)
			m_serverCodeSet = "";

	} // EmpressPreparedStatement

	/**
	 * Reads one fixed-layout record per parameter from the server message; the read order must
	 * match the server's layout exactly, or every later field is misread.
	 */
	void getParameterInfo(EmpressMessage m) throws SQLException {
		String pn;
		short pinout;
		int dttype;
		int dtpara1;
		int dtpara2;
		int dtpara3;
		int dtpara4;
		int dtsize;
		EmpressDataTypes dmtype;
		EmpressSQLData sd;

		// For zero parameters no arrays are allocated and the loop does not run.
		if (m_npara > 0) {
			m_Parameters = new EmpressParameter[m_npara];
			m_paraValue = new Object[m_npara];
			m_paraNullorDelay = new short[m_npara];
		}
		for (int x = 0; x < m_npara; x++) {
			m_paraNullorDelay[x] = 0;
			m_paraValue[x] = null;

			// Fields read without being kept are still consumed to move the message forward.
			m.readString();
			pn = m.readString();
			m.readString();
			m.readInt2();
			pinout = m.readInt2();
			dttype = m.readInt4();
			dtpara1 = m.readInt4();
			dtpara2 = m.readInt4();
			dtpara3 = m.readInt4();
			dtpara4 = m.readInt4();
			dtsize = m.readInt4();
			m.readInt2();

			// Folds the server type ids into the driver types the setters check against.
			switch (dttype) {
			case EmpressDataType.DTCHAR:
			case EmpressDataType.DTCHARACTER:
			case EmpressDataType.DTNLSCHAR:
			case EmpressDataType.DTNLSCHARACTER:
			case EmpressDataType.DTCHAR_ANSI:
			case EmpressDataType.DTNCHAR_ANSI:
			case EmpressDataType.DTGCHAR:
				dmtype = EmpressDataTypes.DT_CHAR;
				break;
			case EmpressDataType.DTSHORTINT:
			case EmpressDataType.DTSMALLINT:
				dmtype = EmpressDataTypes.DT_SMALLINT;
				break;
			case EmpressDataType.DTINTEGER:
			case EmpressDataType.DTINT:
			case EmpressDataType.DTGINTEGER:
				dmtype = EmpressDataTypes.DT_SHORT;
				break;
			case EmpressDataType.DTLONGINT:
			case EmpressDataType.DTINTEGER64:
			case EmpressDataType.DTGINTEGER64:
				dmtype = EmpressDataTypes.DT_INTEGER;
				break;
			case EmpressDataType.DTDATE:
			case EmpressDataType.DTDATE_ANSI:
				dmtype = EmpressDataTypes.DT_DATE;
				break;
			case EmpressDataType.DTDOLLAR:
			case EmpressDataType.DTDECIMAL:
			case EmpressDataType.DTGDECIMAL:
				dmtype = EmpressDataTypes.DT_DECIMAL;
				break;
			case EmpressDataType.DTFLOAT:
			case EmpressDataType.DTFLOAT_ANSI:
				dmtype = EmpressDataTypes.DT_FLOAT;
				break;
			case EmpressDataType.DTLONGFLOAT:
			case EmpressDataType.DTDBLPRECISION:
			case EmpressDataType.DTGFLOAT:
				dmtype = EmpressDataTypes.DT_DOUBLE;
				break;
			// For example, a dtpara1 of 6 maps to DT_FLOAT and 15 maps to DT_DOUBLE.
			case EmpressDataType.DTPRECFLOAT:
				// could be double/float here
				if (dtpara1 <= 6)
					dmtype = EmpressDataTypes.DT_FLOAT;
				else
					dmtype = EmpressDataTypes.DT_DOUBLE;
				break;
			case EmpressDataType.DTETIME:
			case EmpressDataType.DTTIME:
			case EmpressDataType.DTTIME_ANSI:
				dmtype = EmpressDataTypes.DT_TIME;
				break;
			case EmpressDataType.DTTEXT:
			case EmpressDataType.DTNLSTEXT:
			case EmpressDataType.DTCLOB:
			case EmpressDataType.DTNCLOB:
				dmtype = EmpressDataTypes.DT_LONGVARCHAR;
				break;
			case EmpressDataType.DTBULK:
			case EmpressDataType.DTBLOB:
			case EmpressDataType.DTGBINARY:
				dmtype = EmpressDataTypes.DT_BLOB;
				break;
			case EmpressDataType.DTBOOLEAN:
				dmtype = EmpressDataTypes.DT_BOOLEAN;
				break;
			case EmpressDataType.DTMICROTIMESTAMP:
			case EmpressDataType.DTTIMESTAMP_ANSI:
			case EmpressDataType.DTGDATE:
				dmtype = EmpressDataTypes.DT_TIMESTAMP;
				break;
			case EmpressDataType.DTGBOOLEAN:
				dmtype = EmpressDataTypes.DT_BOOLEAN;
				break;
			case EmpressDataType.DTCCURSOR:
				dmtype = EmpressDataTypes.DT_CCURSOR;
				// Stays set until cleanUp, and is reported through isCursorFunc.
				m_cursorParm = true;
				break;
			default:
				// An unknown type id ends preparation with an exception, leaving later parameters
				// unbuilt.
				String erstr = "Program bug: error data type id from server: " + dttype;
				empressSQLError.throwSQLExceptionString(erstr);
				return;
			}

			// The last two arguments tie the data object to its zero-based index and to this
			// statement.
			sd = EmpressSQLDataFactory.initSQLData(dttype, dtsize, dtpara1, dtpara2, -1, x, this);
			m_Parameters[x] = new EmpressParameter(pn, dmtype, sd, x, this);
			m_Parameters[x].setEmpdtid(dttype);
			m_Parameters[x].setDTParas(dtpara1, dtpara2, dtpara3, dtpara4);
			m_Parameters[x].setParaInOut(pinout);

			if (isLogged()) {
				logger.debug("Parameter " + (x + 1) + ": " + "dttype=" + dttype + " dtsize=" + dtsize);
			}
		} // for

	} // getParameterInfo

	/**
	 * For each parameter in order, writes four short fields (state, direction, type id, one-based
	 * index) and then the data into m_execmsg. Call it only after all parameters were set.
	 */
	void putParameterInfo() throws SQLException {
		int etype;
		short irtype;
		boolean needAE;

		for (int x = 0; x < m_npara; x++) {
			etype = m_Parameters[x].getEmpdtid();
			// Bulk-type parameters change how the length and string are written below.
			needAE = EmpressDataType.isBulkData(etype);

			m_execmsg.writeInt2(m_paraNullorDelay[x]);
			irtype = m_Parameters[x].getParaInOut();
			m_execmsg.writeInt2(irtype);
			// The type id sent depends on the stored value: a byte[] is sent as DTBULK; a String
			// bound to a bulk type is sent with id 0 and then written as a plain string; otherwise
			// the parameter's own id is used.
			if (m_paraValue[x] instanceof byte[]) {
				m_execmsg.writeInt2((short) EmpressDataType.DTBULK);
			} else if ((needAE == true) && (m_paraValue[x] instanceof String)) {
				m_execmsg.writeInt2((short) 0);
				needAE = false;
			} else {
				m_execmsg.writeInt2((short) etype);
			}
			m_execmsg.writeInt2((short) (x + 1));
			if (m_paraNullorDelay[x] == 0) {
				// byte[] values are written raw; everything else is sent as a string

				String tmps = null;
				// For direction codes 4 and 5, an empty string is sent in place of any stored
				// value, so none is required.
				if ((irtype == 4) || (irtype == 5)) {
					tmps = "";
				}
				else if (m_paraValue[x] instanceof byte[]) {
					byte[] tmpbyte = ((byte[]) m_paraValue[x]);
					m_execmsg.writeInt4(tmpbyte.length);
					m_execmsg.writeBytes(tmpbyte);
					// Raw bytes are already written with their length, so the string path below is
					// skipped.
					continue;
				} else {
					// A parameter that was never set, or was cleared, still has state 0 and a null
					// value, so the execution fails with HY004 and names the one-based index.
					if (m_paraValue[x] == null)
						empressSQLError.throwSQLException("MSJDBC4_ERR_NEEDPARADATA", new Object[] { new Integer(x
								+ 1) }, "HY004");
					else
						tmps = (String) m_paraValue[x];
				}

				// Writes the Java character count before the string itself.
				m_execmsg.writeInt4(tmps.length());
				if (needAE == true)
					m_execmsg.writeStringOnly(tmps);
				else
					m_execmsg.writeString(tmps, m_serverCodeSet);

			} else if (m_paraNullorDelay[x] == 1) {
				// NULL parameter: write length only
				if (needAE == true) {
					// A bulk NULL gets length 1 and other NULLs get length 0, each followed by an
					// empty string.
					m_execmsg.writeInt4(1); // write length here
				}
				else
					m_execmsg.writeInt4(0); // writelength here
				m_execmsg.writeString(""); // write string here

			} else if (m_paraNullorDelay[x] == 2) {
				// stream parameter: the data itself is sent later by the stream sender
				m_execmsg.writeInt4(1);
				// Only a placeholder is written here; the stream content follows in
				// getExecuteResult.
				m_execmsg.writeString("");
			}

		} // for
	} // putParameterInfo

	/**
	 * When the server replies that it needs data, each stream parameter's sender is opened, sent
	 * and closed in index order. The reply from the last send replaces amsg before the base class
	 * reads the result.
	 */
	void getExecuteResult(EmpressMessage amsg) throws SQLException {

		if (super.getSQLState().needData()) {
			for (int x = 0; x < m_npara; x++) {
				if (m_paraNullorDelay[x] == 2) {
					EmpressStreamSender str = (EmpressStreamSender) m_paraValue[x];

					str.open();
					amsg = str.send();
					str.close();
				}
			}
		}
		super.getExecuteResult(amsg);
	}

	// Parameter values are stored as strings and written out
	// when the parameters are sent to the server.


	public synchronized void setInt(int parameterIndex, int x) throws SQLException {
		// Integers, shorts and bytes all go through setLong, so they share its type check and
		// string form.
		setLong(parameterIndex, x);
	}

	/**
	 * A null string becomes a NULL parameter. Only array-typed parameters are rejected, so text
	 * reaches numeric or date parameters unchanged for the server to convert.
	 */
	public synchronized void setString(int pi, String x) throws SQLException {
		if (x == null) {
			setNull(pi, 0, null);
			return;
		}

		checkParameter(pi);
		pi--;
		EmpressDataTypes dttype = m_Parameters[pi].getDTTYPE();
		if (dttype == EmpressDataTypes.DT_ARRAY) {
			empressSQLError.invalidParaType();
		} else
			m_paraValue[pi] = x;

	}

	public synchronized void setArray(int pi, Array x) throws SQLException {
		unSupported();
	}

	public synchronized void setBinaryStream(int pi, InputStream x, int length) throws SQLException {
		setStream(pi, x, length);
	}

	public synchronized void setAsciiStream(int pi, InputStream x, int length) throws SQLException {
		setStream(pi, x, length, true);
	}

	public synchronized void setUnicodeStream(int pi, InputStream x, int length) throws SQLException {
		setStream(pi, x, length);
	}

	public synchronized void setCharacterStream(int pi, Reader reader, int length) throws SQLException {
		if (reader == null) {
			setNull(pi, 0, null);
			return;
		}
		// The Reader is turned into a byte stream encoded in the server codeset, then handled like
		// the other streams.
		setStream(pi, EmpressStreamSender.makeInputStream(reader, m_serverCodeSet), length);
	}

	private void setStream(int pi, InputStream x, int length) throws SQLException {
		setStream(pi, x, length, false);
	}

	/**
	 * Accepts a stream only for character, text and binary parameter types. The data stays in the
	 * stream until execution.
	 */
	private synchronized void setStream(int pi, InputStream x, int length, boolean isAscii) throws SQLException {
		if (x == null) {
			setNull(pi, 0, null);
			return;
		}

		checkParameter(pi);
		pi--;
		EmpressDataTypes dttype = m_Parameters[pi].getDTTYPE();
		if ((dttype != EmpressDataTypes.DT_CLOB) && (dttype != EmpressDataTypes.DT_LONGVARCHAR)
				&& (dttype != EmpressDataTypes.DT_VARCHAR) && (dttype != EmpressDataTypes.DT_BLOB)
				&& (dttype != EmpressDataTypes.DT_CHAR)) {
			empressSQLError.invalidParaType();
		}

		// the data is sent from the InputStream when the server asks for it
		m_paraNullorDelay[pi] = 2;
		// The sender gets the zero-based index and the server type id, so it can label the data it
		// sends.
		EmpressStreamSender str = new EmpressStreamSender(getStmtId(), pi, m_Parameters[pi].getEmpdtid(), x,
				super.getConn());
		if(isAscii)
			str.setAsciiStream();
		// need to know the size of data to be sent
		if (length > 0)
			str.setLength(length);
		m_paraValue[pi] = str;
	}

	public synchronized void setTimestamp(int pi, Timestamp x) throws SQLException {
		setTimestamp(pi, x, null);
	}


	/**
	 * With a Calendar, the time is converted from the local calendar to that Calendar's zone
	 * before formatting. Without one, it is formatted as given.
	 */
	public synchronized void setTimestamp(int pi, Timestamp x, Calendar cal) throws SQLException {
		if (x == null) {
			setNull(pi, 0, null);
			return;
		}

		if (cal == null) {
			do_setTimestamp(pi, x);
			return;
		}

		m_workTimestamp = EmpressDateUtils.changeTimezone(x, m_localCal, cal);
		// Copies x's nanoseconds onto the converted value, so the fractional seconds sent match
		// the caller's.
		m_workTimestamp.setNanos(x.getNanos());
		do_setTimestamp(pi, m_workTimestamp);

	}

	/**
	 * Accepts date, time, timestamp and text parameters, and stores the server string form of the
	 * timestamp.
	 */
	private void do_setTimestamp(int pi, Timestamp x) throws SQLException {
		checkParameter(pi);
		pi--;
		EmpressDataTypes dttype = m_Parameters[pi].getDTTYPE();
		if ((dttype == EmpressDataTypes.DT_TIMESTAMP) || (dttype == EmpressDataTypes.DT_TIME)
				|| (dttype == EmpressDataTypes.DT_DATE) || (dttype == EmpressDataTypes.DT_CHAR)
				|| (dttype == EmpressDataTypes.DT_VARCHAR) || (dttype == EmpressDataTypes.DT_LONGVARCHAR)) {
			m_paraValue[pi] = EmpressSQLTimestamp.toSrvString(x);
		} else {
			empressSQLError.invalidParaType();
		}

	}

	/**
	 * Time parameters are not accepted for a date, unlike setTime, which accepts timestamp
	 * parameters.
	 */
	public synchronized void setDate(int pi, Date x) throws SQLException {
		if (x == null) {
			setNull(pi, 0, null);
			return;
		}
		checkParameter(pi);
		pi--;
		EmpressDataTypes dttype = m_Parameters[pi].getDTTYPE();
		if ((dttype == EmpressDataTypes.DT_TIMESTAMP) || (dttype == EmpressDataTypes.DT_DATE)
				|| (dttype == EmpressDataTypes.DT_CHAR) || (dttype == EmpressDataTypes.DT_VARCHAR)
				|| (dttype == EmpressDataTypes.DT_LONGVARCHAR)) {
			m_paraValue[pi] = EmpressSQLDate.toSrvString(x);
		} else {
			empressSQLError.invalidParaType();
		}

	}

	/**
	 * The index is checked before the conversion, so an invalid index fails even when cal is null.
	 */
	public synchronized void setDate(int pi, Date x, Calendar cal) throws SQLException {
		if (x == null) {
			setNull(pi, 0, null);
			return;
		}
		checkParameter(pi);

		if (cal == null) {
			setDate(pi, x);
			return;
		}
		// Shifts the date from the local calendar's zone to the given Calendar's zone, then
		// formats it through the two-argument setDate.
		m_workDate = EmpressDateUtils.changeTimezone(x, m_localCal, cal);
		setDate(pi, m_workDate);

	}

	public synchronized void setTime(int pi, Time x) throws SQLException {
		if (x == null) {
			setNull(pi, 0, null);
			return;
		}
		checkParameter(pi);
		pi--;
		EmpressDataTypes dttype = m_Parameters[pi].getDTTYPE();
		if ((dttype == EmpressDataTypes.DT_TIME) || (dttype == EmpressDataTypes.DT_TIMESTAMP)
				|| (dttype == EmpressDataTypes.DT_CHAR) || (dttype == EmpressDataTypes.DT_VARCHAR)
				|| (dttype == EmpressDataTypes.DT_LONGVARCHAR)) {
			m_paraValue[pi] = EmpressSQLTime.toSrvString(x);
		} else {
			empressSQLError.invalidParaType();
		}
	}


	public synchronized void setTime(int pi, Time x, Calendar cal) throws SQLException {
		if (x == null) {
			setNull(pi, 0, null);
			return;
		}
		checkParameter(pi);

		if (cal == null) {
			setTime(pi, x);
			return;
		}

		// Same conversion as setDate, but for a time of day. The scratch object is shared, and the
		// synchronized setters keep calls from overlapping.
		m_workTime = EmpressDateUtils.changeTimezone(x, m_localCal, cal);
		setTime(pi, m_workTime);

	}

	public synchronized void setBigDecimal(int pi, BigDecimal x) throws SQLException {
		if (x == null) {
			setNull(pi, 0, null);
			return;
		}
		checkParameter(pi);
		pi--;
		EmpressDataTypes dttype = m_Parameters[pi].getDTTYPE();
		if ((dttype == EmpressDataTypes.DT_LONG) || (dttype == EmpressDataTypes.DT_INTEGER)
				|| (dttype == EmpressDataTypes.DT_SHORT) || (dttype == EmpressDataTypes.DT_DOUBLE)
				|| (dttype == EmpressDataTypes.DT_FLOAT) || (dttype == EmpressDataTypes.DT_DECIMAL)
				|| (dttype == EmpressDataTypes.DT_CHAR) || (dttype == EmpressDataTypes.DT_VARCHAR)) {

			// Stored in BigDecimal's own toString form, which can use exponent notation for some
			// scales.
			m_paraValue[pi] = x.toString();
		} else {
			empressSQLError.invalidParaType();
		}
	}

	public synchronized void setDouble(int pi, double x) throws SQLException {
		checkParameter(pi);
		pi--;
		EmpressDataTypes dttype = m_Parameters[pi].getDTTYPE();
		// For a character parameter, the server type id on the parameter itself is switched to
		// double precision, so putParameterInfo sends the value as a number. The switch stays for
		// later values set on this parameter.
		if (dttype == EmpressDataTypes.DT_CHAR)
			m_Parameters[pi].setEmpdtid(EmpressDataType.DTDBLPRECISION);

		if ((dttype == EmpressDataTypes.DT_LONG) || (dttype == EmpressDataTypes.DT_INTEGER)
				|| (dttype == EmpressDataTypes.DT_SHORT) || (dttype == EmpressDataTypes.DT_DOUBLE)
				|| (dttype == EmpressDataTypes.DT_FLOAT) || (dttype == EmpressDataTypes.DT_DECIMAL)
				|| (dttype == EmpressDataTypes.DT_CHAR) || (dttype == EmpressDataTypes.DT_VARCHAR)
				|| (dttype == EmpressDataTypes.DT_LONGVARCHAR)) {
			if (Double.isNaN(x) == true) {
				// NaN is sent as SQL NULL; pi was already made zero-based, so 1 is added back for
				// setNull.
				setNull(pi + 1, 0, null);
				return;
			}
			// For example, 1.5 is stored as "1.5" and 1e20 as "1.0E20".
			m_paraValue[pi] = String.valueOf(x);
		} else {
			empressSQLError.invalidParaType();
		}
	}

	public synchronized void setFloat(int pi, float x) throws SQLException {
		checkParameter(pi);
		pi--;
		EmpressDataTypes dttype = m_Parameters[pi].getDTTYPE();
		// Same type switch and NaN handling as setDouble, using float's string form.
		if (dttype == EmpressDataTypes.DT_CHAR)
			m_Parameters[pi].setEmpdtid(EmpressDataType.DTDBLPRECISION);

		if ((dttype == EmpressDataTypes.DT_LONG) || (dttype == EmpressDataTypes.DT_INTEGER)
				|| (dttype == EmpressDataTypes.DT_SHORT) || (dttype == EmpressDataTypes.DT_DOUBLE)
				|| (dttype == EmpressDataTypes.DT_FLOAT) || (dttype == EmpressDataTypes.DT_DECIMAL)
				|| (dttype == EmpressDataTypes.DT_CHAR) || (dttype == EmpressDataTypes.DT_VARCHAR)
				|| (dttype == EmpressDataTypes.DT_LONGVARCHAR)) {
			if (Float.isNaN(x) == true) {
				setNull(pi + 1, 0, null);
				return;
			}
			m_paraValue[pi] = String.valueOf(x);
		} else {
			empressSQLError.invalidParaType();
		}

	}

	public synchronized void setShort(int pi, short x) throws SQLException {
		setLong(pi, x);
	}

	public synchronized void setLong(int pi, long x) throws SQLException {
		checkParameter(pi);
		pi--;

		EmpressDataTypes dttype = m_Parameters[pi].getDTTYPE();
		// A character parameter is relabelled with the long integer type id, so the number is sent
		// as a number.
		if (dttype == EmpressDataTypes.DT_CHAR)
			m_Parameters[pi].setEmpdtid(EmpressDataType.DTLONGINT);

		// Only this numeric path accepts DT_SMALLINT, which setInt, setShort and setByte also
		// reach through this method.
		if ((dttype == EmpressDataTypes.DT_LONG) || (dttype == EmpressDataTypes.DT_INTEGER)
				|| (dttype == EmpressDataTypes.DT_SHORT) || (dttype == EmpressDataTypes.DT_SMALLINT)
				|| (dttype == EmpressDataTypes.DT_DOUBLE) || (dttype == EmpressDataTypes.DT_FLOAT)
				|| (dttype == EmpressDataTypes.DT_DECIMAL) || (dttype == EmpressDataTypes.DT_CHAR)
				|| (dttype == EmpressDataTypes.DT_VARCHAR) || (dttype == EmpressDataTypes.DT_LONGVARCHAR)) {
			m_paraValue[pi] = String.valueOf(x);
		} else {
			empressSQLError.invalidParaType();
		}
	}

	/**
	 * Text and boolean parameters receive "True" or "False". Other types receive 1 or 0 through
	 * setInt, so a non-numeric type such as DT_DATE is rejected there.
	 */
	public synchronized void setBoolean(int pi, boolean x) throws SQLException {
		checkParameter(pi);
		EmpressDataTypes dttype = m_Parameters[pi - 1].getDTTYPE();

		if ((dttype == EmpressDataTypes.DT_CHAR) || (dttype == EmpressDataTypes.DT_VARCHAR)
				|| (dttype == EmpressDataTypes.DT_BOOLEAN) || (dttype == EmpressDataTypes.DT_LONGVARCHAR)) {
			String tmps;
			if (x == true)
				tmps = "True";
			else
				tmps = "False";
			setString(pi, tmps);
		} else {
			int i = 0;
			if (x == true)
				i = 1;
			setInt(pi, i);
		}
	}

	public synchronized void setByte(int pi, byte x) throws SQLException {
		setLong(pi, x);
	}

	/**
	 * Accepts the same types as setStream. The byte[] is kept as is, and putParameterInfo sends it
	 * with the DTBULK id.
	 */
	public synchronized void setBytes(int pi, byte[] x) throws SQLException {
		if (x == null) {
			setNull(pi, 0, null);
			return;
		}

		checkParameter(pi);

		pi--;

		EmpressDataTypes dttype = m_Parameters[pi].getDTTYPE();

		if ((dttype != EmpressDataTypes.DT_CLOB) && (dttype != EmpressDataTypes.DT_LONGVARCHAR)
				&& (dttype != EmpressDataTypes.DT_VARCHAR) && (dttype != EmpressDataTypes.DT_BLOB)
				&& (dttype != EmpressDataTypes.DT_CHAR)) {
			empressSQLError.invalidParaType();
		}
		m_paraValue[pi] = x;
	}

	public synchronized void setNull(int pi, int sqlType) throws SQLException {
		setNull(pi, sqlType, null);
	}

	/**
	 * The SQL type and type name are ignored; only the NULL state is recorded. Any earlier value
	 * stays in m_paraValue but is not sent while the state is 1.
	 */
	public synchronized void setNull(int pi, int sqlType, String typeName) throws SQLException {
		checkParameter(pi);

		// checkParameter has just reset the state to 0, so this assignment must follow it.
		m_paraNullorDelay[pi - 1] = 1;
	}

	/**
	 * Converts x according to the requested JDBC type and delegates to a typed setter. A null x
	 * always becomes NULL, whatever targetDt is.
	 */
	public synchronized void setObject(int pi, Object x, int targetDt, int scale) throws SQLException {

		if (x == null) {
			setNull(pi, 0, null);
			return;
		}

		switch (targetDt) {
		case Types.BIT:
			if (x instanceof Boolean) {
				int i = 0;
				if (((Boolean) x).booleanValue() == true)
					i = 1;
				checkParameter(pi);
				// A boolean parameter gets the boolean form; any other type gets 1 or 0.
				if (m_Parameters[pi - 1].getDTTYPE() == EmpressDataTypes.DT_BOOLEAN)
					setBoolean(pi, i == 1);
				else
					setInt(pi, i);
			} else
				empressSQLError.invalidParaType();
			break;
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			if (x instanceof Boolean)
				setBoolean(pi, ((Boolean) x).booleanValue());
			else
				setString(pi, x.toString());
			break;
		case Types.VARBINARY:
		case Types.BINARY:
			// Binary targets fall back to dispatching on x's runtime class.
			setObject(pi, x);
			break;
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
			setString(pi, x.toString());
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			BigDecimal bd;
			if (x instanceof BigInteger)
				bd = new BigDecimal((BigInteger) x);
			else
				bd = (BigDecimal) x;
			// Rounds half up to the given scale: 2.345 with scale 2 becomes 2.35, and with the
			// three-argument setObject (scale 0) it becomes 2.
			bd = bd.setScale(scale, RoundingMode.HALF_UP);
			setBigDecimal(pi, bd);
			break;
		case Types.DATE:
			setDate(pi, (Date) x);
			break;
		case Types.TIME:
			setTime(pi, (Time) x);
			break;
		case Types.TIMESTAMP:
			setTimestamp(pi, (Timestamp) x);
			break;
		case Types.OTHER:
			setString(pi, x.toString());
			break;
		default:
			empressSQLError.throwSQLException("MSJDBC4_ERR_UNSUPDTYPE", "HY004");
			break;
		}
	}

	/**
	 * Dispatches on x's runtime class to the matching typed setter. Classes not listed here are
	 * rejected with HY004.
	 */
	public synchronized void setObject(int pi, Object x) throws SQLException {
		if (x == null) {
			setNull(pi, 0, null);
			return;
		}

		if (x instanceof String) {
			setString(pi, (String) x);
		} else if (x instanceof BigDecimal) {
			setBigDecimal(pi, (BigDecimal) x);
		} else if (x instanceof Short) {
			setShort(pi, ((Short) x).shortValue());
		} else if (x instanceof Integer) {
			setInt(pi, ((Integer) x).intValue());
		} else if (x instanceof Long) {
			setLong(pi, ((Long) x).longValue());
		} else if (x instanceof Float) {
			setFloat(pi, ((Float) x).floatValue());
		} else if (x instanceof Double) {
			setDouble(pi, ((Double) x).doubleValue());
		} else if (x instanceof byte[]) {
			setBytes(pi, (byte[]) x);
		} else if (x instanceof java.sql.Date) {
			setDate(pi, (Date) x);
		} else if (x instanceof java.sql.Time) {
			setTime(pi, (Time) x);
		} else if (x instanceof java.sql.Timestamp) {
			setTimestamp(pi, (Timestamp) x);
		} else if (x instanceof Boolean) {
			setBoolean(pi, ((Boolean) x).booleanValue());
		} else {
			empressSQLError.throwSQLException("MSJDBC4_ERR_UNSUPDTYPE", "HY004");
		}
	}

	/**
	 * Passes a scale of 0, so NUMERIC and DECIMAL values are rounded to whole numbers.
	 */
	public synchronized void setObject(int pi, Object x, int targetDt) throws SQLException {
		setObject(pi, x, targetDt, 0);
	}

	public synchronized void setBlob(int i, Blob x) throws SQLException {
		if (x == null) {
			setNull(i, 0, null);
			return;
		}
		try {
			InputStream streamreader = x.getBinaryStream();
			// The stream length is taken from available(); when that is 0, no length is set on the
			// sender.
			setBinaryStream(i, streamreader, streamreader.available());
		} catch (IOException ioe) {
			empressSQLError.throwSQLExceptionString(ioe.toString(), "HY000");
		}
	}

	/**
	 * A null Clob becomes NULL. Otherwise its characters are streamed in the server codeset with
	 * no length set.
	 */
	public synchronized void setClob(int i, Clob x) throws SQLException {

		if (x == null) {
			setNull(i, 0, null);
			return;
		}
		// sent as characters in the server codeset, read to the stream's end
		setCharacterStream(i, x.getCharacterStream(), 0);
	}

	public synchronized void setRef(int i, Ref x) throws SQLException {
		unSupported();
	}

	@Override
	public synchronized void addBatch() throws SQLException {
		// Batching is not offered; parameters are sent once per execution.
		unSupported();

	}

	public synchronized void setURL(int parameterIndex, URL x) throws SQLException {
		unSupported();
	}

	public synchronized ResultSet executeQuery() throws SQLException {
		return do_executeQuery();
	}

	public synchronized ResultSetMetaData getMetaData() throws SQLException {
		return new EmpressResultSetMetaData(m_columns, this);
	}

	/**
	 * Returns the row count that do_execute leaves in m_rowCount.
	 */
	public synchronized int executeUpdate() throws SQLException {
		do_execute();
		return m_rowCount;
	}

	
	public synchronized int executeUpdate(int autoGeneratedKeys) throws SQLException {
		unSupported();
		return -1;
	}

	public synchronized int executeUpdate(int[] columnIndexes) throws SQLException {
		unSupported();
		return -1;
	}

	public synchronized int executeUpdate(String[] columnNames) throws SQLException {
		unSupported();
		return -1;
	}

	/**
	 * A non-negative row count means no rows came back, so false is returned. Otherwise the
	 * existing result set object is reused and reset when there is one.
	 */
	public synchronized boolean execute() throws SQLException {
		do_execute();

		if (m_rowCount >= 0)
			return false;
		if (m_resultSet == null)
			m_resultSet = new EmpressResultSet(this, getConn(), m_fetchSize);
		else
			m_resultSet.resetResultSet(this, getConn(), m_fetchSize);

		return true;
	}


	public synchronized ParameterMetaData getParameterMetaData() throws SQLException {
		return new EmpressParameterMetaData(this);
	}

	/**
	 * Returns every parameter to state 0 with no value, so the next execution fails in
	 * putParameterInfo until each one is set again.
	 */
	public synchronized void clearParameters() throws SQLException {
		for (int x = 0; x < m_npara; x++) {
			m_paraNullorDelay[x] = 0;
			m_paraValue[x] = null;
		}
	}

	// Internal utilities

	void cleanUp() {
		// Drops all per-parameter state and closes any stream sender before the base class cleans
		// up.
		m_Parameters = null;
		m_paraNullorDelay = null;
		m_paraValue = null;
		m_cursorParm = false;
		if (m_streamSender != null) {
			m_streamSender.close();
			m_streamSender = null;
		}
		super.cleanUp();

	} // cleanUp
    /**
     * Checks the given parameter index against the parameter count and
     * throws an exception if it is out of range.
     *
     * Note: indices begin in 1!
     *
     * @param index   Parameter index to check.
     *
     * @exception SQLException 
     *     The index is invalid.
     */
	private void checkParameter(int index) throws SQLException {

		if ((index < 1) || (index > m_npara))
			empressSQLError.throwSQLException("MSJDBC4_ERR_INVPARANUM", "07001");

		checkOpen();
		// Resets the parameter to state 0 on every valid access, so a new value replaces an
		// earlier NULL or stream marking. Setters that mark NULL or stream must set their state
		// after this call.
		m_paraNullorDelay[index - 1] = 0;
	}

	/**
	 * True once any parameter had the cursor type; only cleanUp resets it.
	 */
	boolean isCursorFunc() {
		return m_cursorParm;
	}

	// JDBC 4.0

	public synchronized void setRowId(int pi, RowId x) throws SQLException {
		unSupported();
	}

	public synchronized void setNString(int pi, String value) throws SQLException {
		unSupported();
	}

	public synchronized void setNCharacterStream(int pi, Reader value, long length) throws SQLException {
		unSupported();
	}

	public synchronized void setNClob(int pi, NClob value) throws SQLException {
		unSupported();
	}

	public synchronized void setClob(int pi, Reader reader, long length) throws SQLException {
		unSupported();
	}

	public synchronized void setBlob(int pi, InputStream inputStream, long length) throws SQLException {
		unSupported();
	}

	public synchronized void setNClob(int pi, Reader reader, long length) throws SQLException {
		unSupported();
	}

	public synchronized void setSQLXML(int pi, SQLXML xmlObject) throws SQLException {
		unSupported();
	}

	/**
	 * Only the int-length stream setters are implemented; the long-length and length-less variants
	 * below all report unsupported.
	 */
	public synchronized void setAsciiStream(int pi, InputStream x, long length) throws SQLException {
		unSupported();
	}

	public synchronized void setBinaryStream(int pi, InputStream x, long length) throws SQLException {
		unSupported();
	}

	public synchronized void setCharacterStream(int pi, Reader reader, long length) throws SQLException {
		unSupported();
	}

	public synchronized void setAsciiStream(int pi, InputStream x) throws SQLException {
		unSupported();
	}

	public synchronized void setBinaryStream(int pi, InputStream x) throws SQLException {
		unSupported();
	}

	public synchronized void setCharacterStream(int pi, Reader reader) throws SQLException {
		unSupported();
	}

	public synchronized void setNCharacterStream(int pi, Reader value) throws SQLException {
		unSupported();
	}

	public synchronized void setClob(int pi, Reader reader) throws SQLException {
		unSupported();
	}

	public synchronized void setBlob(int pi, InputStream inputStream) throws SQLException {
		unSupported();
	}

	/**
	 * Reader-based NClob binding is unsupported, as are the other JDBC 4.0 setters in this group.
	 */
	public synchronized void setNClob(int pi, Reader reader) throws SQLException {
		unSupported();
	}

} // EmpressPreparedStatement
