/*
 * Stand-in for the driver's database server, used by the tests and the README example; it is built
 * on HSQLDB. This file maps HSQLDB's JDBC types to the driver's type ids and converts values: HSQLDB
 * values into the fixed-size row slots the driver's sqldata classes decode, and the texts the driver
 * sends (parameters, positioned updates) into values for HSQLDB.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.format.DateTimeFormatter;

final class Values {
    // driver type ids used here (EmpressDataType)
    static final int CHAR = 0, TINYINT = 2, SMALLINT = 4, INTEGER = 6, DATE = 7, REAL = 9, DOUBLE = 10,
            DECIMAL = 17, BOOLEAN = 23, BIGINT = 26, CLOB = 32, BLOB = 34, TIME = 36, TIMESTAMP = 37,
            CURSOR = 2014;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /** Longest CHAR slot; longer character types go out as text large objects. */
    private static final int MAX_CHAR_SLOT = 65535;

    private Values() {
    }

    /** A column or parameter: its HSQLDB description and the driver type it is sent as. */
    static final class Col {
        final String name;
        final String table;
        final String schema;
        final String base;
        final int jdbcType;
        final int id;
        final int dtsize;
        final int p1;
        final int p2;
        final boolean nullable;

        Col(String name, String table, String schema, String base, int jdbcType, int precision, int scale,
                boolean nullable) {
            this.name = name;
            this.table = table == null ? "" : table;
            this.schema = schema == null ? "" : schema;
            this.base = base == null || base.isEmpty() ? name : base;
            this.jdbcType = jdbcType;
            this.nullable = nullable;
            int[] d = describe(jdbcType, precision, scale);
            id = d[0];
            dtsize = d[1];
            p1 = d[2];
            p2 = d[3];
        }

        /** The cursor parameter of a cursor function. */
        Col(String name) {
            this.name = name;
            table = schema = "";
            base = name;
            jdbcType = Types.OTHER;
            nullable = true;
            id = CURSOR;
            dtsize = 0;
            p1 = p2 = 0;
        }

        boolean stream() {
            return id == CLOB || id == BLOB;
        }

        /** Bytes of this column in a fetched row: dtsize+8 for LOBs, else dtsize+4 (EmpressStatement.createColumns). */
        int slot() {
            return stream() ? dtsize + 8 : dtsize + 4;
        }
    }

    /** A large value handed out by token; all reads go through GETDATA. */
    static final class Lob {
        final byte[] data;
        final boolean text;
        final int token;

        Lob(byte[] data, boolean text, int token) {
            this.data = data;
            this.text = text;
            this.token = token;
        }
    }

    static boolean isBinaryType(int t) {
        return t == Types.BINARY || t == Types.VARBINARY || t == Types.LONGVARBINARY || t == Types.BLOB;
    }

    /** {driver id, dtsize, p1, p2} for a JDBC type. */
    static int[] describe(int t, int precision, int scale) {
        switch (t) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
            // dtsize is the byte capacity: up to 3 UTF-8 bytes per UTF-16 char
            long cap = 3L * Math.max(precision, 1);
            if (cap <= MAX_CHAR_SLOT) {
                return new int[] {CHAR, (int) cap, precision, 0};
            }
            return new int[] {CLOB, 4, precision, 0};
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.CLOB:
        case Types.NCLOB:
            return new int[] {CLOB, 4, precision, 0};
        case Types.TINYINT:
            return new int[] {TINYINT, 1, 3, 0};
        case Types.SMALLINT:
            return new int[] {SMALLINT, 2, 5, 0};
        case Types.INTEGER:
            return new int[] {INTEGER, 4, 10, 0};
        case Types.BIGINT:
            return new int[] {BIGINT, 8, 19, 0};
        case Types.DECIMAL:
        case Types.NUMERIC:
            return new int[] {DECIMAL, 8, precision, Math.max(scale, 0)};
        case Types.REAL:
            return new int[] {REAL, 5, 7, 0};
        case Types.FLOAT:
        case Types.DOUBLE:
            return new int[] {DOUBLE, 9, 15, 0};
        case Types.DATE:
            return new int[] {DATE, 4, 0, 0};
        case Types.TIME:
        case Types.TIME_WITH_TIMEZONE:
            return new int[] {TIME, 3, 0, 0};
        case Types.TIMESTAMP:
        case Types.TIMESTAMP_WITH_TIMEZONE:
            return new int[] {TIMESTAMP, 9, 0, 0};
        case Types.BOOLEAN:
        case Types.BIT:
            return new int[] {BOOLEAN, 1, 0, 0};
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return new int[] {BLOB, 4, precision, 0};
        default:
            // anything else (intervals, arrays, ...) goes out as its text
            return describe(Types.VARCHAR, Math.max(precision, 64), 0);
        }
    }

    // ------------------------------------------------------------------
    // HSQLDB -> row slots

    /** The value of column i as kept in a materialized row; LOBs as their bytes. */
    static Object read(ResultSet rs, int i, Col c) throws SQLException {
        Object v;
        switch (c.id) {
        case TINYINT:
        case SMALLINT:
        case INTEGER:
        case BIGINT:
            v = rs.getLong(i);
            break;
        case DECIMAL:
            v = rs.getBigDecimal(i);
            break;
        case REAL:
        case DOUBLE:
            v = rs.getDouble(i);
            break;
        case BOOLEAN:
            v = rs.getBoolean(i);
            break;
        case DATE:
            v = c.jdbcType == Types.DATE ? rs.getObject(i, LocalDate.class) : toLocal(rs.getObject(i));
            break;
        case TIME:
            v = c.jdbcType == Types.TIME ? rs.getObject(i, LocalTime.class) : toLocal(rs.getObject(i));
            break;
        case TIMESTAMP:
            v = c.jdbcType == Types.TIMESTAMP ? rs.getObject(i, LocalDateTime.class) : toLocal(rs.getObject(i));
            break;
        case BLOB:
            v = rs.getBytes(i);
            break;
        case CLOB:
            v = bytesOf(rs.getString(i));
            break;
        default:
            v = rs.getString(i);
        }
        return rs.wasNull() ? null : v;
    }

    private static byte[] bytesOf(String s) {
        return s == null ? null : s.getBytes(Wire.UTF8);
    }

    /** java.sql and offset date/time values as local date/time values. */
    static Object toLocal(Object v) {
        if (v instanceof java.sql.Date) {
            return ((java.sql.Date) v).toLocalDate();
        }
        if (v instanceof java.sql.Time) {
            return ((java.sql.Time) v).toLocalTime();
        }
        if (v instanceof java.sql.Timestamp) {
            return ((java.sql.Timestamp) v).toLocalDateTime();
        }
        if (v instanceof OffsetTime) {
            return ((OffsetTime) v).toLocalTime();
        }
        if (v instanceof OffsetDateTime) {
            return ((OffsetDateTime) v).atZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime();
        }
        return v;
    }

    /** One slot of a fetched row, exactly as the sqldata decode methods read it. */
    static void encode(Wire.Out o, Col c, Object v) throws SQLException {
        if (c.stream()) {
            // int4 totalLen | int4 primaryLen (0: nothing inline) | int4 token (present iff totalLen > 0)
            if (v == null) {
                o.i4(-1).zeros(c.dtsize + 4);
                return;
            }
            Lob l = (Lob) v;
            o.i4(l.data.length).i4(0).i4(l.data.length > 0 ? l.token : 0).zeros(c.dtsize - 4);
            return;
        }
        if (v == null) {
            o.i4(-1).zeros(c.dtsize);
            return;
        }
        if (c.id == CHAR) {
            byte[] t = truncate(v.toString(), c.dtsize);
            o.i4(t.length).bytes(t).zeros(c.dtsize - t.length);
            return;
        }
        o.i4(c.dtsize);
        switch (c.id) {
        case TINYINT:
            o.u1((int) (long) (Long) v); // the driver reads id 2 as one unsigned byte
            break;
        case SMALLINT:
            o.i2((int) (long) (Long) v);
            break;
        case INTEGER:
            o.i4((int) (long) (Long) v);
            break;
        case BIGINT:
            o.i8((Long) v);
            break;
        case DECIMAL: {
            // dtsize bytes, little-endian two's complement of the unscaled value
            BigInteger u = ((BigDecimal) v).setScale(c.p2, RoundingMode.HALF_UP).unscaledValue();
            if (u.bitLength() > 8 * c.dtsize - 1) {
                throw new SQLException("value " + v + " of column " + c.name + " does not fit the "
                        + c.dtsize + "-byte decimal format", "22003", -1);
            }
            long l = u.longValue();
            for (int i = 0; i < c.dtsize; i++) {
                o.u1((int) (l >>> (8 * i)));
            }
            break;
        }
        case REAL:
            f5(o, (float) (double) (Double) v);
            break;
        case DOUBLE:
            f9(o, (Double) v);
            break;
        case DATE: {
            LocalDate d = (LocalDate) v;
            o.i2(d.getYear()).u1(d.getMonthValue()).u1(d.getDayOfMonth());
            break;
        }
        case TIME: {
            LocalTime t = (LocalTime) v;
            int x = ((t.getHour() + 1) << 19) | (t.getMinute() << 13) | (t.getSecond() << 7);
            o.u1(x >>> 16).u1(x >>> 8).u1(x);
            break;
        }
        case TIMESTAMP: {
            LocalDateTime t = (LocalDateTime) v;
            long x = ((long) (t.getYear() + 1) << 26) | ((long) t.getMonthValue() << 22)
                    | ((long) t.getDayOfMonth() << 17) | (t.getHour() << 12) | (t.getMinute() << 6) | t.getSecond();
            for (int s = 32; s >= 0; s -= 8) {
                o.u1((int) (x >>> s));
            }
            o.i4(t.getNano());
            break;
        }
        case BOOLEAN:
            o.u1(((Boolean) v) ? 1 : 0);
            break;
        default:
            throw new SQLException("no encoding for type id " + c.id, "HY000", -1);
        }
    }

    /** UTF-8 bytes of s, cut at a character boundary to at most max bytes. */
    private static byte[] truncate(String s, int max) {
        byte[] b = s.getBytes(Wire.UTF8);
        if (b.length <= max) {
            return b;
        }
        int n = max;
        while (n > 0 && (b[n] & 0xc0) == 0x80) {
            n--;
        }
        return java.util.Arrays.copyOf(b, n);
    }

    /** 9 bytes: sign | 15-bit exponent (IEEE + 15360) | 56-bit fraction (IEEE 52 bits << 4). */
    private static void f9(Wire.Out o, double v) {
        if (v == 0) {
            o.zeros(9);
            return;
        }
        long bits = Double.doubleToLongBits(v);
        int exp = Double.isNaN(v) || Double.isInfinite(v) ? 0x7fff : (int) ((bits >>> 52) & 0x7ff) + 15360;
        long mant = (bits & 0xfffffffffffffL) << 4;
        o.u1((bits < 0 ? 0x80 : 0) | (exp >>> 8)).u1(exp);
        for (int s = 48; s >= 0; s -= 8) {
            o.u1((int) (mant >>> s));
        }
    }

    /** 5 bytes: sign | 15-bit exponent (IEEE + 16256) | 24-bit fraction (IEEE 23 bits << 1). */
    private static void f5(Wire.Out o, float v) {
        if (v == 0) {
            o.zeros(5);
            return;
        }
        int bits = Float.floatToIntBits(v);
        int exp = Float.isNaN(v) || Float.isInfinite(v) ? 0x7fff : ((bits >>> 23) & 0xff) + 16256;
        int mant = (bits & 0x7fffff) << 1;
        o.u1((bits < 0 ? 0x80 : 0) | (exp >>> 8)).u1(exp).u1(mant >>> 16).u1(mant >>> 8).u1(mant);
    }

    // ------------------------------------------------------------------
    // driver texts -> HSQLDB

    /**
     * A value the driver sent (String text, byte[] raw bytes) as an object for a parameter of JDBC type
     * t. Date/time texts are yyyyMMddHHmmss[nnnnnnnnn]; any other form is left to HSQLDB.
     */
    static Object toParam(Object v, int t) {
        if (v instanceof byte[]) {
            if (isBinaryType(t)) {
                return v;
            }
            v = new String((byte[]) v, Wire.UTF8);
        }
        String s = (String) v;
        String x = s.trim();
        switch (t) {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
            if (x.matches("[-+]?\\d+")) {
                return Long.valueOf(x);
            }
            return bool(x) != null ? Long.valueOf(bool(x) ? 1 : 0) : new BigDecimal(x);
        case Types.DECIMAL:
        case Types.NUMERIC:
            return bool(x) != null ? BigDecimal.valueOf(bool(x) ? 1 : 0) : new BigDecimal(x);
        case Types.REAL:
        case Types.FLOAT:
        case Types.DOUBLE:
            return Double.valueOf(x);
        case Types.BOOLEAN:
        case Types.BIT:
            return bool(x) != null ? bool(x) : s;
        case Types.DATE:
            return x.matches("\\d{8,}") ? date(x) : s;
        case Types.TIME:
        case Types.TIME_WITH_TIMEZONE:
            return x.matches("\\d{14,}") ? time(x) : s;
        case Types.TIMESTAMP:
        case Types.TIMESTAMP_WITH_TIMEZONE:
            if (x.matches("\\d{14,}")) {
                return LocalDateTime.of(date(x), time(x));
            }
            return x.matches("\\d{8}") ? date(x).atStartOfDay() : s;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return s.getBytes(Wire.UTF8);
        default:
            return s;
        }
    }

    private static Boolean bool(String x) {
        if (x.equalsIgnoreCase("true") || x.equals("1")) {
            return Boolean.TRUE;
        }
        if (x.equalsIgnoreCase("false") || x.equals("0")) {
            return Boolean.FALSE;
        }
        return null;
    }

    private static LocalDate date(String x) {
        return LocalDate.of(Integer.parseInt(x.substring(0, 4)), Integer.parseInt(x.substring(4, 6)),
                Integer.parseInt(x.substring(6, 8)));
    }

    private static LocalTime time(String x) {
        int nanos = x.length() >= 23 ? Integer.parseInt(x.substring(14, 23)) : 0;
        return LocalTime.of(Integer.parseInt(x.substring(8, 10)), Integer.parseInt(x.substring(10, 12)),
                Integer.parseInt(x.substring(12, 14)), nanos);
    }

    /** A parameter value (from toParam) in the form read() keeps for column c; LOBs as bytes. */
    static Object toStored(Object v, Col c) {
        if (v == null) {
            return null;
        }
        v = toLocal(v);
        switch (c.id) {
        case TINYINT:
        case SMALLINT:
        case INTEGER:
        case BIGINT:
            return ((Number) v).longValue();
        case DECIMAL:
            return new BigDecimal(v.toString());
        case REAL:
        case DOUBLE:
            return ((Number) v).doubleValue();
        case BOOLEAN:
            return v instanceof Boolean ? v : Boolean.valueOf(v.toString());
        case DATE:
            return v instanceof LocalDateTime ? ((LocalDateTime) v).toLocalDate()
                    : v instanceof LocalDate ? v : LocalDate.parse(v.toString().trim());
        case TIME:
            return v instanceof LocalDateTime ? ((LocalDateTime) v).toLocalTime()
                    : v instanceof LocalTime ? v : LocalTime.parse(v.toString().trim());
        case TIMESTAMP:
            return v instanceof LocalDateTime ? v : v instanceof LocalDate ? ((LocalDate) v).atStartOfDay()
                    : LocalDateTime.parse(v.toString().trim().replace(' ', 'T'));
        case CLOB:
        case BLOB:
            return v instanceof byte[] ? v : v.toString().getBytes(Wire.UTF8);
        default:
            return v.toString();
        }
    }

    // ------------------------------------------------------------------
    // HSQLDB -> output parameter texts (as EmpressCallableStatement reads them)

    /** "" for NULL; dates yyyyMMdd000000, times 19700101HHmmss, timestamps yyyyMMddHHmmss + 9 digits. */
    static String outText(Object v) throws SQLException {
        v = toLocal(v);
        if (v == null) {
            return "";
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof LocalDate) {
            return ((LocalDate) v).format(DAY) + "000000";
        }
        if (v instanceof LocalTime) {
            return LocalDate.of(1970, 1, 1).atTime((LocalTime) v).format(SECOND);
        }
        if (v instanceof LocalDateTime) {
            LocalDateTime t = (LocalDateTime) v;
            return t.format(SECOND) + String.format("%09d", t.getNano());
        }
        if (v instanceof byte[]) {
            return new String((byte[]) v, Wire.UTF8);
        }
        if (v instanceof Clob) {
            Clob c = (Clob) v;
            return c.getSubString(1, (int) c.length());
        }
        if (v instanceof Blob) {
            Blob b = (Blob) v;
            return new String(b.getBytes(1, (int) b.length()), Wire.UTF8);
        }
        return v.toString();
    }

    /** Whether every byte of a text value is 7-bit (CHECK-ASCII). */
    static boolean isAscii(Object v) {
        byte[] b = v instanceof Lob ? ((Lob) v).data : v == null ? new byte[0] : v.toString().getBytes(Wire.UTF8);
        for (byte x : b) {
            if (x < 0) {
                return false;
            }
        }
        return true;
    }
}
