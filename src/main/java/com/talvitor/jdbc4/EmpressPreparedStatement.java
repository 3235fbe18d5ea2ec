/*
 * Binds parameter values for a statement prepared on the server and sends them when it runs. The
 * constructor prepares the SQL, and getParameterInfo reads one description per parameter to fill
 * three parallel arrays. The setters check the declared type and store each value as server text,
 * a byte array or a stream sender, and they set a per-parameter state flag. putParameterInfo then
 * writes every parameter into the execute message. getExecuteResult pushes any streamed values
 * after the server asks for data, then hands the reply to the base class.
 */
package com.talvitor.jdbc4;

import com.talvitor.basic.EmpressMessage;
import com.talvitor.sqldata.EmpressSQLDate;
import com.talvitor.sqldata.EmpressSQLTime;
import com.talvitor.sqldata.EmpressSQLTimestamp;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;

public class EmpressPreparedStatement extends EmpressStatement implements
		PreparedStatement {

	/**
	 * Parallel arrays sized to m_npara: the declared type, the state flag (0 value present, 1
	 * null, 2 streamed later) and the bound value, which is a String, a byte[] or an
	 * EmpressStreamSender.
	 */
	EmpressParameter m_Parameters[] = null;
	short m_paraNullorDelay[] = null;
	Object m_paraValue[] = null;
	EmpressStreamSender m_streamSender = null;
	int m_zpara = 0;
	/**
	 * Set while reading parameter info when any parameter is of cursor type; isCursorFunc reports
	 * it.
	 */
	private boolean m_cursorParm = false;

	/**
	 * Scratch objects reused by the Calendar overloads; each is turned into a string at once, so
	 * reuse across calls leaves no stored reference.
	 */
	private Timestamp m_workTimestamp = null;
	private Time m_workTime = null;
	private Date m_workDate = null;
	private int m_localTZOffset = 0;
	private String m_serverCodeSet = null;

	EmpressPreparedStatement(EmpressConnection conn, String SQL,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		super(conn, resultSetType, resultSetConcurrency);

		setSQLstr(SQL);
		// The prepare has to run before the connection settings are read; the parameter arrays are
		// filled from the server's describe reply.
		this.do_prepare();

		m_localTZOffset = m_conn.getLocalTZOffset();
		m_serverCodeSet = m_conn.getSrvCodeSet();
		// An empty string stands in for a missing code set, so later writeString and
		// makeInputStream calls never receive null.
		if (m_serverCodeSet == null)
			m_serverCodeSet = "";
	}

	/**
	 * Reads a fixed run of thirteen fields per parameter; unused ones are still read so the
	 * message stays aligned for the next parameter. With zero parameters no arrays are allocated
	 * and the loop does not run.
	 */
	void getParameterInfo(EmpressMessage msg) throws SQLException {

		int i;
		if (m_npara > 0) {
			m_Parameters = new EmpressParameter[m_npara];
			m_paraValue = new Object[m_npara];
			m_paraNullorDelay = new short[m_npara];
		}

		for (i = 0; i < m_npara; i++) {
			m_paraNullorDelay[i] = 0;
			m_paraValue[i] = null;

			msg.readString();
			String paraName = msg.readString();
			msg.readString();
			msg.readInt2();
			short paraType = msg.readInt2();
			short paraDataType = msg.readInt2();
			short paraLength = msg.readInt2();
			msg.readInt2();
			msg.readInt2();
			short nSigDig = msg.readInt2();
			msg.readInt2();
			msg.readInt2();
			msg.readInt2();
			msg.readInt2();

			EmpressDataTypes dttype;

			switch (paraDataType) {
			case EmpressDataType.DTCHAR:
			case EmpressDataType.DTCHARACTER:
			case EmpressDataType.DTNLSCHAR:
			case EmpressDataType.DTNLSCHARACTER:
			case EmpressDataType.DTGCHAR:
				dttype = EmpressDataTypes.DT_CHAR;
				break;
			case EmpressDataType.DTTEXT:
			case EmpressDataType.DTNLSTEXT:
				dttype = EmpressDataTypes.DT_LONGVARCHAR;
				break;
			case EmpressDataType.DTSHORTINT:
			case EmpressDataType.DTSMALLINT:
				dttype = EmpressDataTypes.DT_SMALLINT;
				break;
			case EmpressDataType.DTINTEGER:
			case EmpressDataType.DTINT:
			case EmpressDataType.DTGINTEGER:
				dttype = EmpressDataTypes.DT_SHORT;
				break;
			case EmpressDataType.DTLONGINT:
			case EmpressDataType.DTINTEGER64:
			case EmpressDataType.DTGINTEGER64:
				dttype = EmpressDataTypes.DT_INTEGER;
				break;
			case EmpressDataType.DTFLOAT:
				dttype = EmpressDataTypes.DT_FLOAT;
				break;
			case EmpressDataType.DTLONGFLOAT:
			case EmpressDataType.DTDBLPRECISION:
			case EmpressDataType.DTGFLOAT:
				dttype = EmpressDataTypes.DT_DOUBLE;
				break;
			// For example, nSigDig 6 maps to a float and nSigDig 7 to a double.
			case EmpressDataType.DTPRECFLOAT:
				// precision decides between single and double
				if (nSigDig <= 6)
					dttype = EmpressDataTypes.DT_FLOAT;
				else
					dttype = EmpressDataTypes.DT_DOUBLE;
				break;
			case EmpressDataType.DTDOLLAR:
			case EmpressDataType.DTDECIMAL:
			case EmpressDataType.DTGDECIMAL:
				dttype = EmpressDataTypes.DT_DECIMAL;
				break;
			case EmpressDataType.DTBULK:
			case EmpressDataType.DTGBINARY:
				dttype = EmpressDataTypes.DT_BLOB;
				break;
			case EmpressDataType.DTGBOOLEAN:
				dttype = EmpressDataTypes.DT_BOOLEAN;
				break;
			case EmpressDataType.DTCCURSOR:
				dttype = EmpressDataTypes.DT_CCURSOR;
				m_cursorParm = true;
				break;
			case EmpressDataType.DTDATE:
				dttype = EmpressDataTypes.DT_DATE;
				break;
			case EmpressDataType.DTTIME:
				dttype = EmpressDataTypes.DT_TIME;
				break;
			case EmpressDataType.DTMICROTIMESTAMP:
			case EmpressDataType.DTGDATE:
				dttype = EmpressDataTypes.DT_TIMESTAMP;
				break;

			default:
				EmpressSQLError
						.throwSQLException("Driver Bug: unrecognizable data type: "
								+ paraDataType);
				return;
			}

			// Position i is zero-based here, while the public setters take one-based indexes.
			m_Parameters[i] = new EmpressParameter(paraName, dttype, i,
					paraLength);

			// The raw server type id is kept as well, because putParameterInfo sends it and the
			// stream sender needs it.
			m_Parameters[i].setEmpdtid(paraDataType);
			m_Parameters[i].setParaInOut(paraType);
		}
	}

	/**
	 * Writes each parameter in index order as flag, in/out mode, type id and one-based position,
	 * followed by a payload that depends on the flag. A present value with no binding fails with
	 * HY004, which names the one-based parameter.
	 */
	void putParameterInfo() throws SQLException {

		int i;
		for (i = 0; i < m_npara; i++) {
			short empToPut = m_Parameters[i].getEmpdtid();

			boolean byteconverted = EmpressDataType.isBulkData(empToPut);
			// 0 = value present, 1 = null, 2 = value streamed after execute
			m_execmsg.writeInt2(m_paraNullorDelay[i]);
			short inOutPara = m_Parameters[i].getParaInOut();
			m_execmsg.writeInt2(inOutPara);

			// A byte[] value is always tagged as bulk, whatever the declared type; a String bound
			// to a bulk parameter is tagged 0 and then goes through the normal code-set
			// conversion.
			if (m_paraValue[i] instanceof byte[]) {
				m_execmsg.writeInt2((short) EmpressDataType.DTBULK);
			} else if (byteconverted && m_paraValue[i] instanceof String) {
				m_execmsg.writeInt2((short) 0);
				byteconverted = false;
			} else
				m_execmsg.writeInt2(empToPut);

			m_execmsg.writeInt2((short) (i + 1));
			if (m_paraNullorDelay[i] == 0) {

				String toPut = null;
				// For in/out modes 4 and 5 an empty string is sent in place of any bound value.
				if (inOutPara == 0x04 || inOutPara == 0x05) {
					toPut = "";
				} else if (m_paraValue[i] instanceof byte[]) {
					byte[] converted = (byte[]) m_paraValue[i];
					m_execmsg.writeInt4(converted.length);
					m_execmsg.writeBytes(converted);
					// Raw bytes are sent as a four-byte length and the bytes themselves, so the
					// string path below is skipped.
					continue;
				} else if (m_paraValue[i] == null) {
					Object[] errorMsgDetails = new Object[1];
					errorMsgDetails[0] = new Integer(i + 1);
					EmpressSQLError.throwSQLException(EmpressErrorId.MSJDBC4_ERR_NEEDPARADATA, errorMsgDetails,
							"HY004");
				} else {
					toPut = (String) m_paraValue[i];
				}

				// The length is the char count of the Java string, taken before any code-set
				// conversion.
				m_execmsg.writeInt4(toPut.length());
				// When the bulk flag is still set here, the string goes out without code-set
				// conversion.
				if (byteconverted) {
					m_execmsg.writeStringOnly(toPut);
				} else {
					m_execmsg.writeString(toPut, m_serverCodeSet);
				}
			}
			else if (m_paraNullorDelay[i] == 1) {
				if (byteconverted) {
					m_execmsg.writeInt4(1);
				} else {
					m_execmsg.writeInt4(0);
				}
				m_execmsg.writeString("");
			} else if (m_paraNullorDelay[i] == 2) {
				m_execmsg.writeInt4(1);
				m_execmsg.writeString("");
			}
		}

	}

	/**
	 * When the server reports that it needs data, each deferred stream is opened, sent and closed
	 * in parameter order. The reply from the last send replaces msg, so the base class reads the
	 * server's answer to the streamed data and not the earlier message.
	 */
	void getExecuteResult(EmpressMessage msg) throws SQLException {
		if (super.getSQLState().needData()) {
			for (int i = 0; i < m_npara; i++) {

				if (m_paraNullorDelay[i] == 2) {
					EmpressStreamSender sender = (EmpressStreamSender) m_paraValue[i];
					sender.open();
					msg = sender.send();
					sender.close();
				}
			}
		}
		super.getExecuteResult(msg);
	}


	/**
	 * setInt, setShort and setByte all route through setLong, so they share its type check and
	 * decimal text form.
	 */
	public synchronized void setInt(int column, int value) throws SQLException {
		setLong(column, value);
	}

	/**
	 * Null goes to setNull. Otherwise the string is stored as it is, without a check against the
	 * declared type beyond the array case.
	 */
	public synchronized void setString(int column, String value)
			throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
			return;
		}

		checkParameter(column);
		column--;

		if (m_Parameters[column].getDTTYPE() != EmpressDataTypes.DT_ARRAY) {
			m_paraValue[column] = value;
		} else
			EmpressSQLError.invalidParaType();

	}

	public synchronized void setArray(int column, Array value)
			throws SQLException {
		unSupported();
	}

	public synchronized void setBinaryStream(int parameterIndex, InputStream x,
			int length) throws SQLException {
		setStream(parameterIndex, x, length);
	}

	public synchronized void setAsciiStream(int parameterIndex,
			InputStream x, int length) throws SQLException {
		setStream(parameterIndex, x, length, true);
	}

	public synchronized void setUnicodeStream(int parameterIndex, InputStream x,
			int length) throws SQLException {
		setStream(parameterIndex, x, length);
	}

	/**
	 * The reader is wrapped as a byte stream in the server code set and then handled like any
	 * other stream.
	 */
	public synchronized void setCharacterStream(int parameterIndex, Reader reader,
			int length) throws SQLException {
		if (reader == null) {
			setNull(parameterIndex, 0, null);
		} else {
			setStream(parameterIndex, EmpressStreamSender
					.makeInputStream(reader, m_serverCodeSet), length);
		}
	}

	private void setStream(int parameterIndex, InputStream x, int length)
	throws SQLException {
		setStream(parameterIndex, x, length, false);
	}

	/**
	 * The stream is not read here. A sender holding the statement id, zero-based index, server
	 * type id and the stream is stored with flag 2, and its data is sent only during execution. A
	 * length of zero or less leaves the sender's length unset.
	 */
	private synchronized void setStream(int parameterIndex, InputStream x, int length,
			boolean isAscii) throws SQLException {
		if (x == null) {
			setNull(parameterIndex, 0, null);
			return;
		}
		checkParameter(parameterIndex);
		parameterIndex--;
		EmpressDataTypes columnType = m_Parameters[parameterIndex].getDTTYPE();
		if (columnType != EmpressDataTypes.DT_CLOB&&columnType != EmpressDataTypes.DT_LONGVARCHAR&&columnType != EmpressDataTypes.DT_VARCHAR&&columnType != EmpressDataTypes.DT_BLOB&&columnType != EmpressDataTypes.DT_CHAR) {
			EmpressSQLError.invalidParaType();
		}
		m_paraNullorDelay[parameterIndex] = 2;
		EmpressStreamSender streamer = new EmpressStreamSender(getStmtId(),
				parameterIndex, m_Parameters[parameterIndex].getEmpdtid(), x, super.getConn());

		if (isAscii)
			streamer.setAsciiStream();
		if (length > 0)
			streamer.setLength(length);

		m_paraValue[parameterIndex] = streamer;
	}



	public synchronized void setTimestamp(int column, Timestamp value)
			throws SQLException {
		setTimestamp(column, value, null);
	}

	public synchronized void setTimestamp(int column, Timestamp value, Calendar cal)
			throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
		}
		else if (cal == null) {
			do_setTimestamp(column, value);
		} else {

			// shift from the calendar's zone into the local zone
			long offsetMSec = value.getTime();
			offsetMSec -= cal.getTimeZone().getOffset(value.getTime());
			offsetMSec += TimeZone.getDefault().getOffset(value.getTime());

			if (m_workTimestamp == null) {
				m_workTimestamp = new Timestamp(offsetMSec);
			} else {
				m_workTimestamp.setTime(offsetMSec);
			}
			// setTime on a Timestamp replaces its nanos from the millisecond part, so the original
			// nanos are restored afterwards to keep sub-second precision.
			m_workTimestamp.setNanos(value.getNanos());

			do_setTimestamp(column, m_workTimestamp);
		}

	}

	/**
	 * Converts the timestamp to server text. It is accepted for date, time, timestamp and
	 * character parameters, and any other type is rejected.
	 */
	private void do_setTimestamp(int column, Timestamp value)
			throws SQLException {
		checkParameter(column);
		column--;

		EmpressDataTypes columnType = m_Parameters[column].getDTTYPE();
		if (columnType == EmpressDataTypes.DT_TIMESTAMP
				|| columnType == EmpressDataTypes.DT_TIME
				|| columnType == EmpressDataTypes.DT_DATE
				|| columnType == EmpressDataTypes.DT_CHAR
				|| columnType == EmpressDataTypes.DT_VARCHAR
				|| columnType == EmpressDataTypes.DT_LONGVARCHAR) {
			m_paraValue[column] = EmpressSQLTimestamp.toSrvString(value);
		} else {
			EmpressSQLError.invalidParaType();
		}
	}

	/**
	 * A Date is accepted for timestamp, date and character parameters, but not for time
	 * parameters.
	 */
	public synchronized void setDate(int column, Date value) throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
		} else {
			checkParameter(column);
			column--;

			EmpressDataTypes columnType = m_Parameters[column].getDTTYPE();
			if (columnType == EmpressDataTypes.DT_TIMESTAMP
					|| columnType == EmpressDataTypes.DT_DATE
					|| columnType == EmpressDataTypes.DT_CHAR
					|| columnType == EmpressDataTypes.DT_VARCHAR
					|| columnType == EmpressDataTypes.DT_LONGVARCHAR) {
				m_paraValue[column] = EmpressSQLDate.toSrvString(value);
			} else {
				EmpressSQLError.invalidParaType();
			}
		}
	}

	/**
	 * The calendar shift works as in setTimestamp; the shifted value then goes through the
	 * two-argument setDate, which checks the index and type again.
	 */
	public synchronized void setDate(int column, Date value, Calendar cal)
			throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
		}
		else {
			checkParameter(column);

			if (cal == null) {
				setDate(column, value);
			} else {

				long offsetMSec = value.getTime();
				offsetMSec -= cal.getTimeZone().getOffset(value.getTime());
				offsetMSec += TimeZone.getDefault().getOffset(value.getTime());
				if (m_workDate == null) {
					m_workDate = new Date(offsetMSec);
				} else {
					m_workDate.setTime(offsetMSec);
				}
				setDate(column, m_workDate);
			}
		}
	}

	/**
	 * A Time is accepted only for time and character parameters.
	 */
	public synchronized void setTime(int column, Time value) throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
		} else {
			checkParameter(column);
			column--;
			EmpressDataTypes columnType = m_Parameters[column].getDTTYPE();
			if (columnType == EmpressDataTypes.DT_TIME
					|| columnType == EmpressDataTypes.DT_CHAR
					|| columnType == EmpressDataTypes.DT_VARCHAR
					|| columnType == EmpressDataTypes.DT_LONGVARCHAR) {
				m_paraValue[column] = EmpressSQLTime.toSrvString(value);
			} else {
				EmpressSQLError.invalidParaType();
			}

		}
	}

	/**
	 * It shifts from the calendar's zone to the default zone the same way, reusing m_workTime
	 * before the two-argument setTime.
	 */
	public synchronized void setTime(int column, Time value, Calendar cal)
			throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
		}
		else {
			checkParameter(column);

			if (cal == null) {
				setTime(column, value);
			} else {

				long offsetMSec = value.getTime();
				offsetMSec -= cal.getTimeZone().getOffset(value.getTime());
				offsetMSec += TimeZone.getDefault().getOffset(value.getTime());

				if (m_workTime == null) {
					m_workTime = new Time(offsetMSec);
				} else {
					m_workTime.setTime(offsetMSec);
				}
				setTime(column, m_workTime);
			}
		}
	}

	/**
	 * The value is stored as BigDecimal.toString text. Small-integer parameters are not in this
	 * accepted list, although setLong accepts them.
	 */
	public synchronized void setBigDecimal(int column, BigDecimal value)
			throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
			return;
		}
		checkParameter(column);
		column--;

		EmpressDataTypes columnType = m_Parameters[column].getDTTYPE();
		if (columnType == EmpressDataTypes.DT_LONG
				|| columnType == EmpressDataTypes.DT_INTEGER
				|| columnType == EmpressDataTypes.DT_SHORT
				|| columnType == EmpressDataTypes.DT_DOUBLE
				|| columnType == EmpressDataTypes.DT_FLOAT
				|| columnType == EmpressDataTypes.DT_DECIMAL
				|| columnType == EmpressDataTypes.DT_CHAR
				|| columnType == EmpressDataTypes.DT_VARCHAR) {
			m_paraValue[column] = value.toString();
		} else {
			EmpressSQLError.invalidParaType();
		}

	}

	/**
	 * NaN is bound as SQL NULL; every other value becomes its String.valueOf text, such as 1.5
	 * giving "1.5".
	 */
	public synchronized void setDouble(int column, double value)
			throws SQLException {

		checkParameter(column);
		column--;

		EmpressDataTypes columnType = m_Parameters[column].getDTTYPE();
		if (columnType == EmpressDataTypes.DT_LONG
				|| columnType == EmpressDataTypes.DT_INTEGER
				|| columnType == EmpressDataTypes.DT_SHORT
				|| columnType == EmpressDataTypes.DT_DOUBLE
				|| columnType == EmpressDataTypes.DT_FLOAT
				|| columnType == EmpressDataTypes.DT_DECIMAL
				|| columnType == EmpressDataTypes.DT_CHAR
				|| columnType == EmpressDataTypes.DT_VARCHAR
				|| columnType == EmpressDataTypes.DT_LONGVARCHAR) {
			if (Double.isNaN(value)) {
				// column was already made zero-based, so 1 is added back for setNull's one-based
				// index.
				setNull(column + 1, 0, null);
			} else {
				m_paraValue[column] = String.valueOf(value);
			}
		} else {
			EmpressSQLError.invalidParaType();
		}

	}

	public synchronized void setFloat(int column, float value)
			throws SQLException {

		checkParameter(column);
		column--;

		EmpressDataTypes columnType = m_Parameters[column].getDTTYPE();
		if (columnType == EmpressDataTypes.DT_LONG
				|| columnType == EmpressDataTypes.DT_INTEGER
				|| columnType == EmpressDataTypes.DT_SHORT
				|| columnType == EmpressDataTypes.DT_DOUBLE
				|| columnType == EmpressDataTypes.DT_FLOAT
				|| columnType == EmpressDataTypes.DT_DECIMAL
				|| columnType == EmpressDataTypes.DT_CHAR
				|| columnType == EmpressDataTypes.DT_VARCHAR
				|| columnType == EmpressDataTypes.DT_LONGVARCHAR) {
			// As in setDouble, NaN turns into NULL and the index is converted back to one-based.
			if (Float.isNaN(value)) {
				setNull(column + 1, 0, null);
			} else {
				m_paraValue[column] = String.valueOf(value);
			}
		} else {
			EmpressSQLError.invalidParaType();
		}
	}

	public synchronized void setShort(int column, short value)
			throws SQLException {
		setLong(column, value);
	}

	/**
	 * Stores the decimal text of the value, so 42 becomes "42"; the server converts it to the
	 * declared type.
	 */
	public synchronized void setLong(int column, long value) throws SQLException {

		checkParameter(column);
		column--;

		EmpressDataTypes columnType = m_Parameters[column].getDTTYPE();
		if (columnType == EmpressDataTypes.DT_LONG
				|| columnType == EmpressDataTypes.DT_INTEGER
				|| columnType == EmpressDataTypes.DT_SHORT
				|| columnType == EmpressDataTypes.DT_SMALLINT
				|| columnType == EmpressDataTypes.DT_DOUBLE
				|| columnType == EmpressDataTypes.DT_FLOAT
				|| columnType == EmpressDataTypes.DT_DECIMAL
				|| columnType == EmpressDataTypes.DT_CHAR
				|| columnType == EmpressDataTypes.DT_VARCHAR
				|| columnType == EmpressDataTypes.DT_LONGVARCHAR) {
			m_paraValue[column] = String.valueOf(value);
		} else {
			EmpressSQLError.invalidParaType();
		}

	}

	/**
	 * Character and boolean parameters get "True" or "False"; any other type gets 1 or 0 through
	 * setInt and is then type-checked by setLong.
	 */
	public synchronized void setBoolean(int column, boolean value)
			throws SQLException {

		EmpressDataTypes columnType = m_Parameters[column - 1].getDTTYPE();

		if (columnType == EmpressDataTypes.DT_CHAR
				|| columnType == EmpressDataTypes.DT_VARCHAR
				|| columnType == EmpressDataTypes.DT_BOOLEAN
				|| columnType == EmpressDataTypes.DT_LONGVARCHAR) {
			setString(column, (value ? "True" : "False"));
		} else {
			setInt(column, (value ? 1 : 0));
		}
	}

	public synchronized void setByte(int column, byte value) throws SQLException {
		setLong(column, value);
	}

	/**
	 * Bytes are stored as they are and later sent raw and tagged as bulk by putParameterInfo.
	 */
	public synchronized void setBytes(int column, byte[] value)
			throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
		}
		else {
			checkParameter(column);
			column--;

			EmpressDataTypes columnType = m_Parameters[column].getDTTYPE();
			if (columnType != EmpressDataTypes.DT_CLOB
					&& columnType != EmpressDataTypes.DT_LONGVARCHAR
					&& columnType != EmpressDataTypes.DT_VARCHAR
					&& columnType != EmpressDataTypes.DT_BLOB
					&& columnType != EmpressDataTypes.DT_CHAR) {
				EmpressSQLError.invalidParaType();
			}
			m_paraValue[column] = value;
		}
	}

	public synchronized void setNull(int column, int type) throws SQLException {
		setNull(column, type, null);
	}

	/**
	 * typeName and type are ignored; only flag 1 is recorded. A later setter on the same index
	 * clears it again through checkParameter.
	 */
	public synchronized void setNull(int column, int type, String typeName)
			throws SQLException {
		checkParameter(column);
		m_paraNullorDelay[column - 1] = 1;
	}

	/**
	 * Maps the requested java.sql.Types code to one of the typed setters. Types that are not
	 * listed fail with an unsupported-type error and HY004.
	 */
	public synchronized void setObject(int column, Object value, int type,
			int scale) throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
		} else {
			switch (type) {
			case Types.BIT:
				if (value instanceof Boolean) {
					checkParameter(column);
					if (m_Parameters[column - 1].getDTTYPE() == EmpressDataTypes.DT_BOOLEAN) {
						setBoolean(column, ((Boolean) value).booleanValue());
					} else {
						setInt(column, ((Boolean) value).booleanValue() ? 1 : 0);
					}
				} else {
					EmpressSQLError.invalidParaType();
				}
				break;

			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				// Numeric values are passed on as their toString text, so the server does the
				// conversion, and a Boolean goes through setBoolean.
				if (value instanceof Boolean) {
					setBoolean(column, (Boolean) value);
				} else {
					setString(column, value.toString());
				}
				break;

			case Types.BINARY:
			case Types.VARBINARY:
				// Binary types fall back to dispatch on the value's runtime class.
				setObject(column, value);
				break;

			case Types.DECIMAL:
			case Types.NUMERIC:
				BigDecimal tmp;
				if (value instanceof BigInteger) {
					tmp = new BigDecimal((BigInteger) value);
				} else {
					tmp = (BigDecimal) value;
				}
				// Rounds half up to the requested scale: 2.345 at scale 2 becomes 2.35, and at the
				// default scale 0 from the three-argument overload it becomes 2.
				tmp = tmp.setScale(scale, RoundingMode.HALF_UP);
				setBigDecimal(column, tmp);
				break;

			case Types.DATE:
				setDate(column, (Date) value);
				break;

			case Types.TIME:
				setTime(column, (Time) value);
				break;

			case Types.TIMESTAMP:
				setTimestamp(column, (Timestamp) value);
				break;

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.OTHER:

				setString(column, value.toString());
				break;

			default:
				EmpressSQLError.throwSQLException(EmpressErrorId.MSJDBC4_ERR_UNSUPDTYPE, "HY004");
			}
		}

	}

	/**
	 * Chooses the setter from the value's runtime class; a class that matches none of the checks
	 * fails with an unsupported-type error.
	 */
	public synchronized void setObject(int column, Object value)
			throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
		} else {
			if (value instanceof String) {
				setString(column, (String) value);
			} else if (value instanceof BigDecimal) {
				setBigDecimal(column, (BigDecimal) value);
			} else if (value instanceof Short) {
				setShort(column, ((Short) value).shortValue());
			} else if (value instanceof Integer) {
				setInt(column, ((Integer) value).intValue());
			} else if (value instanceof Long) {
				setLong(column, ((Long) value).longValue());
			} else if (value instanceof Float) {
				setFloat(column, ((Float) value).floatValue());
			} else if (value instanceof Double) {
				setDouble(column, ((Double) value).doubleValue());
			} else if (value instanceof byte[]) {
				setBytes(column, (byte[]) value);
			} else if (value instanceof Date) {
				setDate(column, (Date) value);
			} else if (value instanceof Time) {
				setTime(column, (Time) value);
			} else if (value instanceof Timestamp) {
				setTimestamp(column, (Timestamp) value);
			} else if (value instanceof Boolean) {
				setBoolean(column, ((Boolean) value).booleanValue());
			} else {
				EmpressSQLError.throwSQLException(EmpressErrorId.MSJDBC4_ERR_UNSUPDTYPE, "HY004");
			}
		}

	}

	public synchronized void setObject(int column, Object value, int type)
			throws SQLException {
		setObject(column, value, type, 0);
	}

	public synchronized void setBlob(int column, Blob value) throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
		} else {
			try {
				InputStream x = value.getBinaryStream();
				// The stream's available() count is used as the length; an IOException is rethrown
				// as an SQLException with HY000.
				setBinaryStream(column, x, x.available());
			} catch (IOException ioex) {
				EmpressSQLError.throwSQLException(ioex.toString(), "HY000");
			}
		}
	}

	public synchronized void setClob(int column, Clob value) throws SQLException {
		if (value == null) {
			setNull(column, 0, null);
		} else {
			// sent as characters in the server codeset, read to the stream's end
			setCharacterStream(column, value.getCharacterStream(), 0);
		}
	}

	public synchronized void setRef(int column, Ref value) throws SQLException {
		unSupported();
	}

	public synchronized void addBatch() throws SQLException {
		unSupported();
	}

	public synchronized void setURL(int parameterIndex, java.net.URL x)
			throws SQLException {
		unSupported();
	}


	/**
	 * Runs the prepared statement; the values bound earlier are sent by putParameterInfo during
	 * execution.
	 */
	public synchronized java.sql.ResultSet executeQuery() throws SQLException {
		return do_executeQuery();
	}

	public synchronized java.sql.ResultSetMetaData getMetaData()
			throws SQLException {
		// Column descriptions come from the prepare step, so they are there before any execution.
		return new EmpressResultSetMetaData(m_columns);
	}

	public synchronized int executeUpdate() throws SQLException {
		do_execute();
		// Returns the row count the base class recorded for the last execution.
		return m_rowCount;
	}

	public synchronized int executeUpdate(int autoGeneratedKeys)
			throws SQLException {
		unSupported();
		return -1;
	}

	public synchronized int executeUpdate(int[] columnIndexes)
			throws SQLException {
		unSupported();
		return -1;
	}

	public synchronized int executeUpdate(String[] columnNames)
			throws SQLException {
		unSupported();
		return -1;
	}

	public synchronized boolean execute() throws SQLException {
		do_execute();
		// A row count of zero or more means an update ran and no result set exists; otherwise a
		// result set is created once and reset on later calls.
		if (m_rowCount >= 0) {
			return false;
		}
		if (m_resultSet == null) {
			m_resultSet = new EmpressResultSet(this, getConn(), m_fetchSize);
		} else {
			m_resultSet.resetResultSet(this, getConn(), m_fetchSize);
		}
		return true;
	}



	public synchronized java.sql.ParameterMetaData getParameterMetaData()
			throws SQLException {
		unSupported();
		return null;
	}

	/**
	 * Resets every value and flag; the parameter descriptions from the prepare stay in place.
	 */
	public synchronized void clearParameters() throws SQLException {
		for (int i = 0; i < m_npara; i++) {
			m_paraNullorDelay[i] = 0;
			m_paraValue[i] = null;
		}
	}

	/**
	 * Drops the parameter arrays and closes any held stream sender before the base class cleanup.
	 */
	void cleanUp() {
		m_Parameters = null;
		m_paraNullorDelay = null;
		m_paraValue = null;

		m_cursorParm = false;

		if (m_streamSender != null) {
			m_streamSender.close();
			m_streamSender = null;
		}

		super.cleanUp();
	}

	/**
	 * Rejects indexes outside 1..m_npara with 07001. Its side effect of resetting the flag to 0 is
	 * what lets a new value replace an earlier null or stream binding.
	 */
	private void checkParameter(int num) throws SQLException {
		if (num < 1 || num > m_npara) {
			EmpressSQLError.throwSQLException(EmpressErrorId.MSJDBC4_ERR_INVPARANUM, "07001");
		}
		m_paraNullorDelay[num - 1] = 0;
	}

	boolean isCursorFunc() {
		return m_cursorParm;
	}
}
