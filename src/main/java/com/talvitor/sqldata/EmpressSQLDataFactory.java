/*
 * Builds the per-column value holder for a database column type and converts numeric text between
 * notations. initSQLData first maps a generic type id to an Empress type id through gdtTodt, then
 * picks a holder class from that id, passing on the lengths and scale it needs, and records the id
 * on the holder. The other static helpers work only on the decimal string form of a value,
 * counting or cutting its digits. All methods are static and share no state.
 */
package com.talvitor.sqldata;

import com.talvitor.jdbc.EmpressDataType;
import com.talvitor.jdbc.EmpressStatement;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Factory class for SQLData objects.  *
 */
public class EmpressSQLDataFactory {
                                                    
    /**
     * Converts a number in scientific notation (e.g. "1.5E-3") into plain decimal notation.
     */
     static String convertScientificNotation(String s) {
        StringBuffer n = new StringBuffer(); // result
        boolean bpos = false; // tmp to indicate if value is + or -
        int numindex = -1; // location of number part
        // Input without an 'E' is returned unchanged, so plain decimals can be passed through
        // safely.
        int e = s.indexOf('E');
        if (e < 0) {
            return s;
        }

        // pick up exponent
        numindex = e + 1;
        String ts = s.substring(numindex);
        if (ts.startsWith("+")) {
            ts = ts.substring(1);
        }
        int exponent = Integer.parseInt(ts);
        // The sign is read from the first character. The mantissa below starts one character later
        // for negatives, and the minus sign is re-added at the end.
        bpos = (s.charAt(0) != '-');
        StringBuffer m = new StringBuffer();
        // pick up number part
        if (exponent < 0) {
            int i;
            // For a negative exponent, zeroes are prepended so the point can move left. For
            // "1.5E-3" the buffer becomes "0001.5".
            int nexp = -exponent;
            for (i = 1; i <= nexp; i++) {
                m.append('0');
            }
            int beginnum = (bpos) ? 0 : 1;
            m.append(s.substring(beginnum, e));
        }
        else if (exponent > 0) {
            int ix;
            int beginnum = (bpos) ? 0 : 1;
            m.append(s.substring(beginnum, e));
            // For a positive exponent, zeroes are appended so the point can move right. For
            // "1.5E2" the buffer becomes "1.500".
            for (ix = 1; ix <= exponent; ix++) {
                m.append('0');
            }
        }
        // current number in buffer, now figure out decimal point
        int decptpos = -1;
        String mantissa = m.toString();
        decptpos = mantissa.indexOf('.');
        // The new point position is the old one shifted by the exponent. For "0001.5" that is 4 -
        // 3 = 1. For "1.500" it is 1 + 2 = 3, and the increment below makes it 4, because the old
        // point is dropped while rebuilding.
        decptpos += exponent;

        // Adjust for positive exponent
        if (exponent > 0) {
            decptpos++;
        }

        // re-build number with decimal point in correct position
        StringBuffer s2 = new StringBuffer();
        int mlen = mantissa.length();
        // Copies every digit, skips the old point and inserts a new one before index decptpos.
        // "0001.5" becomes "0.0015", and "1.500" becomes "150.0".
        for (int i = 0; i < mlen; i++) {
            if (i == decptpos) {
                s2.append('.');
            }
            char ch = mantissa.charAt(i);
            if (ch != '.') {
                s2.append(ch);
            }
        }
        // Trim trailing and leading zeroes
        int l = 0, r = s2.length() - 1;
        // Leading and trailing zeroes are cut but the point is kept. "0.0015" gives ".0015", and
        // "150.0" gives "150.".
        while (s2.charAt(l) == '0') {
            l++;
        }
        while (s2.charAt(r) == '0') {
            r--;
        }
        String s3 = s2.toString().substring(l, r + 1);
        String sign = (bpos) ? "" : "-"; // Cut out plus-sign, leave minus sign as is
        n.append(sign);
        n.append(s3);
        return n.toString();
    }

    static int getScale(Object dblvalue) {
        int scale = 0;
        // The scale is the count of characters after the first '.' in toString. "3.140" gives 3,
        // and a value with no point gives 0.
        String s = dblvalue.toString();
        int fullstop = s.indexOf('.');
        if (fullstop != -1) {
            scale = s.length() - fullstop - 1;
        }
        return scale;
    }

    static int getPrecision(Object dblvalue) {
        int precision = 0;
        // A Boolean counts as one digit.
        if (dblvalue instanceof Boolean) {
            precision = 1;
        } else {
            String s = dblvalue.toString();
            if (s.charAt(0) == '-') {
                s = s.substring(1);
            }
            int fillstart = 0;
            int fillend = s.length();
            // With a decimal point, leading and trailing zeroes are skipped. "-0.0120" becomes
            // "0.0120", and only "012" is counted, so the result is 3. Without a point every digit
            // counts, so "1200" gives 4.
            if (s.indexOf('.') >= 0) {
                fillstart = -1;
                do {
                    fillstart++;
                } while (s.charAt(fillstart) == '0');
                fillend = s.length();
                do {
                    fillend--;
                } while (s.charAt(fillend) == '0');
            } else {
                fillstart = 0;
                fillend = s.length() - 1;
            }
            for (int i = fillstart; i <= fillend; i++) {
                if (Character.isDigit(s.charAt(i))) {
                    precision++;
                }
            }
        }
        return precision;
    }

    public static EmpressSQLData initSQLData(int gdtid, int flen, int length, int scale, int column_textsize, int columnIndex, EmpressStatement empStmt) throws SQLException {
        EmpressSQLData esData = null;
        // The column length is used as the precision for the numeric holders.
        int precision = length;
        int dtid = gdtTodt(gdtid);
        switch (dtid) {
        case EmpressDataType.DTCHAR:
        case EmpressDataType.DTCHARACTER:
        case EmpressDataType.DTNLSCHAR:
        case EmpressDataType.DTNLSCHARACTER:
        case EmpressDataType.DTCHAR_ANSI:
        case EmpressDataType.DTNCHAR_ANSI:
        case EmpressDataType.DTVARCHAR_ANSI:
        case EmpressDataType.DTVARNCHAR_ANSI:
            // With no statement, the char holder gets an extra 256 argument in place of the
            // statement-based constructor.
            if (empStmt == null) {
                esData = new EmpressSQLChar(flen, 256, empStmt);
            } else {
                esData = new EmpressSQLChar(flen, empStmt);
            }
            break;
        case EmpressDataType.DTSHORTINT:
        case EmpressDataType.DTSMALLINT:
            esData = new EmpressSQLSmallint(scale, empStmt);
            break;
        case EmpressDataType.DTINTEGER:
        case EmpressDataType.DTINT:
            esData = new EmpressSQLSmallint(scale, empStmt);
            break;
        case EmpressDataType.DTLONGINT:
        case EmpressDataType.DTSEQUENCE32:
            esData = new EmpressSQLInteger(scale, empStmt);
            break;
        case EmpressDataType.DTDATE:
        case EmpressDataType.DTDATE_ANSI:
            esData = new EmpressSQLDate(empStmt);
            break;
        case EmpressDataType.DTDOLLAR:
            // DOLLAR columns are decimals with the scale fixed at 2.
            esData = new EmpressSQLDecimal(precision, 2, flen, empStmt);
            break;
        case EmpressDataType.DTFLOAT:
            esData = new EmpressSQLFloat(precision, empStmt);
            break;
        case EmpressDataType.DTLONGFLOAT:
        case EmpressDataType.DTDBLPRECISION:
            esData = new EmpressSQLDouble(precision, empStmt);
            break;
        case EmpressDataType.DTPRECFLOAT:
        case EmpressDataType.DTFLOAT_ANSI:
            // A precision float stored in 9 bytes is held as a double, and any other width as a
            // float.
            if (flen != 9) {
                esData = new EmpressSQLFloat(precision, empStmt);
                break;
            } else {
                esData = new EmpressSQLDouble(precision, empStmt);
            }
            break;
        case EmpressDataType.DTETIME:
        case EmpressDataType.DTTIME:
        case EmpressDataType.DTTIME_ANSI:
            esData = new EmpressSQLTime(empStmt, flen, length);
            break;
        case EmpressDataType.DTTEXT:
        case EmpressDataType.DTBULK:
        case EmpressDataType.DTNLSTEXT:
            // TEXT, BULK and NLSTEXT are sized by flen, but the CLOB and BLOB cases below are
            // sized by length.
            esData = new EmpressSQLVarBinary(flen, column_textsize, columnIndex, empStmt);
            break;
        case EmpressDataType.DTDECIMAL:
        case EmpressDataType.DTDEC:
            esData = new EmpressSQLDecimal(precision, scale, flen, empStmt);
            break;
        case EmpressDataType.DTBOOLEAN:
            esData = new EmpressSQLBoolean(scale, empStmt);
            break;
        case EmpressDataType.DTMICROTIMESTAMP:
            esData = new EmpressSQLMicroTimestamp(empStmt, flen);
            break;
        case EmpressDataType.DTINTEGER64:
        case EmpressDataType.DTSEQUENCE64:
            esData = new EmpressSQLBigint(empStmt);
            break;
        case EmpressDataType.DTCLOB:
        case EmpressDataType.DTNCLOB:
        case EmpressDataType.DTBLOB:
            esData = new EmpressSQLVarBinary(length, column_textsize, columnIndex, empStmt);
            break;
        case EmpressDataType.DTTIMESTAMP_ANSI:
            esData = new EmpressSQLTimestamp(empStmt, flen);
            break;
        case EmpressDataType.DTCCURSOR:
            // Cursor columns get no holder, and the method returns before setEmpressType is
            // called.
            return null;
        default:
            // Unknown type ids are reported through the statement's error helper with state HY000.
            empStmt.empressSQLError.throwSQLException(new IllegalArgumentException("Program bug: Data Type error: columnIndex: "+columnIndex+" dtid: "+Integer.toString(dtid)), "HY000");
            return null;
        } // switch
        // The holder keeps the mapped Empress id, so later decode and encode steps can tell
        // variants apart.
        esData.setEmpressType(dtid);
        return esData;
    }

    public static BigDecimal truncatePrecision(BigDecimal value, int precision) {
        boolean bpos = (value.signum()>=0);
        StringBuffer digitsOnly = new StringBuffer(bpos?"":"-");
        String digits = value.toString();
        // Drops the first precision characters after any sign and keeps the rest. With precision
        // 2, 12345 becomes 345 and -12345 becomes -345.
        digitsOnly.append(digits.substring(bpos ? precision : precision+1));
        return new BigDecimal (digitsOnly.toString());
    }

    public static String truncateScale(String strVal, int scale) {
        int decimalPoint = strVal.indexOf('.');
        if (decimalPoint >= 0) {
            StringBuffer s = new StringBuffer(strVal);
            // Pads with scale zeroes so the cut below never runs past the end. "3.1" with scale 3
            // becomes "3.1000" and is cut to "3.100". "3.14159" with scale 2 becomes "3.14".
            for (int i = 1; i <= scale; i++) {
                s.append('0');
            }
            // A scale of 0 keeps the point. "3.7" gives "3.", with no rounding.
            return s.toString().substring(0, decimalPoint+scale+1);
        }
        // Strings with no decimal point are returned unchanged, whatever the scale.
        return strVal;
    }

    // Maps generic data type ids to Empress data type ids
    private static int gdtTodt (int gdtid) {
        switch (gdtid) {
        case EmpressDataType.DTGCHAR: return EmpressDataType.DTCHAR;
        case EmpressDataType.DTGINTEGER: return EmpressDataType.DTLONGINT;
        case EmpressDataType.DTGDECIMAL: return EmpressDataType.DTDECIMAL;
        case EmpressDataType.DTGFLOAT: return EmpressDataType.DTFLOAT;
        case EmpressDataType.DTGDATE: return EmpressDataType.DTMICROTIMESTAMP;
        case EmpressDataType.DTGBOOLEAN: return EmpressDataType.DTBOOLEAN;
        case EmpressDataType.DTGBINARY: return EmpressDataType.DTBULK;
        case EmpressDataType.DTGINTEGER64: return EmpressDataType.DTINTEGER64;
        // Ids that are not generic pass through unchanged, so Empress type ids given directly also
        // work.
        default: return gdtid;
        }
    }
} // class
