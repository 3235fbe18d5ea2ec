/*
 * Formats driver trace lines and writes them to one PrintWriter when their level passes a numeric
 * threshold. getLogger reads TRACELEVEL and TRACEFILE from connection properties, picks the
 * destination, and returns a configured logger, or null when tracing is off. The level methods,
 * the entering overloads and exiting all end in do_log. do_log adds a fixed header, a timestamp, a
 * level label and the caller's class and method, found from a fresh stack trace, then flushes. The
 * most recently constructed logger is also kept in a static field so devLog can reach it without a
 * reference.
 */
package com.talvitor.jdbc;

import com.talvitor.basic.EmpressBasicUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

/*
 The driver writer is free to call the logger through the class method
 debug(), or let the class logger figure out the callers class and method.   In
 other words, the existing entering and exiting methods exists to print out the
 enter and exit from the method, while debug() is intended for generic statement
 logging, it does not enforce the message to be generated on entrance or exit
 of a given method.
 */
public class EmpressJDBCLogger
{
    // ============================================================
    // Log levels
    public static final int OFF = 1000;
    /**
     * Higher numbers are more severe; a message is written when its level is at or above the
     * logger's level, so ALL (0) passes everything and OFF (1000) passes nothing.
     */
    public static final int FATAL = 600;
    public static final int ERROR = 500;
    public static final int INFO = 400;
    /**
     * WARNING sits between INFO and ERROR, so a logger set to INFO (400) writes warnings too, and
     * one set to WARNING (450) suppresses INFO messages.
     */
    public static final int WARNING = 450;
    public static final int TRACE = 200;
    public static final int DEBUG = 100;
    public static final int ALL = 0;
    
    /**
     * Used by the fallback caller lookup to cut a single frame line out of a printed stack trace.
     */
    private static final String LINE_SEPARATOR =
            System.getProperty("line.separator");
    
    // Internal members
    private PrintWriter m_out = null;
    /**
     * Starts at OFF, so a logger built directly with the constructor writes nothing until
     * setLogLevel lowers the threshold.
     */
    private int     m_logLevel = OFF;
    
    /**
     * Overwritten by every constructor call, so devLog always goes to the logger that was built
     * last, whichever connection it belongs to.
     */
    private static EmpressJDBCLogger devLogger = null;
    
    public EmpressJDBCLogger(PrintWriter out)
    {
        m_out = out;
        // Publishing this instance lets devLog reach it statically.
        devLogger = this;
    }
    
    // ============================================================
    // For Driver Writers
    private static int getLevel(Properties prop)
    {
        String levelValue;
        int newLogLevel = OFF;
        
        // Matching is case-insensitive, and "WARN" is the accepted spelling for WARNING; any
        // unrecognised value falls through to OFF rather than raising an error.
        levelValue = prop.getProperty("TRACELEVEL");
        if (levelValue == null)
        {
            newLogLevel = OFF;
        }
        else if (levelValue.equalsIgnoreCase("FATAL"))
        {
            newLogLevel = FATAL;
        }
        else if (levelValue.equalsIgnoreCase("ERROR"))
        {
            newLogLevel = ERROR;
        }
        else if (levelValue.equalsIgnoreCase("WARN"))
        {
            newLogLevel = WARNING;
        }
        else if (levelValue.equalsIgnoreCase("INFO"))
        {
            newLogLevel = INFO;
        }
        else if (levelValue.equalsIgnoreCase("DEBUG"))
        {
            newLogLevel = DEBUG;
        }
        else if (levelValue.equalsIgnoreCase("TRACE"))
        {
            newLogLevel = TRACE;
        }
        else if (levelValue.equalsIgnoreCase("ALL"))
        {
            newLogLevel = ALL;
        }
        else
        {
            newLogLevel = OFF;
        }
        return newLogLevel;
    }
    
    public static EmpressJDBCLogger getLogger(Properties info)
    throws SQLException
    {
        PrintWriter pout = null;
        
        // Example: TRACELEVEL "trace" gives 200; TRACELEVEL absent gives OFF and the method
        // returns before any file is opened.
        int newLogLevel = getLevel(info);
        // OFF means no trace.
        if (newLogLevel == OFF)
            return null;
        
        String traceFile =
                info.getProperty("TRACEFILE");
        
        // A missing or empty TRACEFILE reuses whatever writer is registered with DriverManager
        // instead of opening a file; with none registered there is no trace.
        if (traceFile == null || traceFile.equalsIgnoreCase(""))
        {
            pout = DriverManager.getLogWriter();
            if (pout == null)
                return null;
        }
        else if (traceFile.equalsIgnoreCase("STDOUT"))
        {
            // STDOUT and STDERR are matched case-insensitively and wrap the process streams
            // directly.
            pout = new PrintWriter(System.out);
        }
        else if (traceFile.equalsIgnoreCase("STDERR"))
        {
            pout = new PrintWriter(System.err);
        }
        else
        {
            try
            {
                // Any other value is taken as a file path and truncated on open, so each new
                // logger replaces the previous trace file's contents.
                FileWriter fw = new FileWriter(traceFile, false /* overwrite */);
                pout = new PrintWriter(fw);
            }
            catch (IOException e)
            {
                // The IOException is reported as an SQLException carrying only its text, so driver
                // callers see a single exception type.
                throw new SQLException(e.toString());
                
            }
        }
        
        EmpressJDBCLogger logger = new EmpressJDBCLogger(pout);
        logger.setLogLevel(newLogLevel);
        
        
        return logger;
    }
    
    // Primarily for development
    public static void devLog(String message)
    {
        // Writes at DEBUG level through the last constructed logger, so it appears only if that
        // logger's threshold is ALL or DEBUG; a logger must have been constructed before this is
        // called.
        devLogger.debug(message);
    }
    
    public void setLogLevel(int newLevel)
    {
        m_logLevel = newLevel;
    }
    
    // ============================================================
    // Level checks and logging methods
    
    /**
     * Check whether this logger is enabled for the <code>DEBUG</code> Level.
     *
     * @return boolean - <code>true</code> if this logger is enabled for
     * level <code>DEBUG</code>, <code>false</code> otherwise.
     */
    public boolean isDebugEnabled()
    {
        // With the level at DEBUG (100), this holds, while isTraceEnabled (200) also holds because
        // TRACE is above DEBUG numerically.
        return isEnabled(DEBUG);
    }
    
    /**
     * Check whether this logger is enabled for the ERROR Level.
     *
     * @return boolean - <code>true</code> if this logger is enabled for
     * level <code>ERROR</code>, <code>false</code> otherwise.
     */
    public boolean isErrorEnabled()
    {
        return isEnabled(ERROR);
    }
    
    /**
     * Check whether this logger is enabled for the Fatal Level.
     *
     * @return boolean - <code>true</code> if this logger is enabled for
     * level <code>FATAL</code>, <code>false</code> otherwise.
     */
    public boolean isFatalEnabled()
    {
        return isEnabled(FATAL);
    }
    
    /**
     * Check whether this logger is enabled for the info Level.
     *
     * @return boolean - <code>true</code> if this logger is enabled for
     * level <code>INFO</code>, <code>false</code> otherwise.
     */
    public boolean isInfoEnabled()
    {
        return isEnabled(INFO);
    }
    
    /**
     * Check whether this logger is enabled for the <code>TRACE</code> Level.
     *
     * @return boolean - <code>true</code> if this logger is enabled for
     * level <code>TRACE</code>, <code>false</code> otherwise.
     */
    public boolean isTraceEnabled()
    {
        return isEnabled(TRACE);
    }
    
    private boolean isEnabled(int priority)
    {
        // Same comparison as the early return in do_log, so a check here predicts exactly whether
        // the matching logging call will print.
        return (m_logLevel <= priority);
    }
    
    /**
     * Check whether this logger is enabled for the warn Level.
     *
     * @return boolean - <code>true</code> if this logger is enabled for
     * level <code>WARN</code>, <code>false</code> otherwise.
     */
    public boolean isWarnEnabled()
    {
        return isEnabled(WARNING);
    }
    
    public void debug(Object message)
    {
        do_log(DEBUG, message, null);
    }
    
    public void debug(Object message, Throwable t)
    {
        do_log(DEBUG, message, t);
    }
    
    public void error(Object message)
    {
        do_log(ERROR, message, null);
    }
    
    public void error(Object message, Throwable t)
    {
        do_log(ERROR, message, t);
    }
    
    public void fatal(Object message)
    {
        do_log(FATAL, message, null);
    }
    
    public void fatal(Object message, Throwable t)
    {
        do_log(FATAL, message, t);
    }
    
    public void info(Object message)
    {
        do_log(INFO, message, null);
    }
    
    public void info(Object message, Throwable t)
    {
        do_log(INFO, message, t);
    }
    
    public void trace(Object message)
    {
        do_log(TRACE, message, null);
    }
    
    /**
     * Tells the tracer we are about to enter the current method
     */
    public void entering()
    {
        // With no argument array the line is just "enter " followed by the caller found from the
        // stack.
        do_entering(null);
    }
    
    
    /**
     * Enters the current method but passing along all the information within
     * the string array passed
     */
    private void do_entering( String vals[] )
    {
        // Returning before the buffer is built avoids string work when TRACE lines would be
        // dropped anyway.
        if (m_logLevel > TRACE)
            return;
        
        StringBuffer sb = new StringBuffer();
        sb.append("enter ");
        
        if ( vals != null )
        {
            sb.append("(");
            for ( int i = 0; i < vals.length; i++ )
            {
                if ( i > 0 )
                    sb.append(", ");
                // Each value is quoted and comma-separated; entering("exec", 5) produces "enter
                // ('exec', '5')".
                sb.append("'").append(vals[i]).append("'");
            }
            
            sb.append(")");
        }
        
        do_log( TRACE, sb.toString(), null );
    }
    
    /**
     * Exiting a method
     */
    public void exiting( String retval )
    {
        if (m_logLevel > TRACE)
            return;
        
        StringBuffer sb = new StringBuffer();
        sb.append("return ");
        
        // A null return value prints "return " alone; exiting("7") prints "return : '7'".
        if ( retval != null )
        {
            sb.append(": ");
            sb.append("'").append(retval).append("'");
        }
        
        do_log(TRACE, sb.toString(), null );
    }
    
    /**
     * Exiting a method with a null return value
     */
    public void exiting()
    {
        exiting(null);
    }
    
    public void trace(Object message, Throwable t)
    {
        do_log(TRACE, message, t);
    }
    
    public void warning(Object message)
    {
        do_log(WARNING, message, null);
    }
    
    public void warning(Object message, Throwable t)
    {
        do_log(WARNING, message, t);
    }
    
    
    // Stack trace elements are only available on 1.4 or later VMs,
    // so the VM version is queried at runtime.
    private String findCallingClassAndMethod()
    {
        // Chooses between reading StackTraceElement objects and parsing printed stack trace text.
        if (EmpressBasicUtil.isVM14())
            return findCallingClassAndMethodFromStackElements();
        else
            return findCallingClassAndMethodFromPrintedTrace();
    }
    
    private String findCallingClassAndMethodFromStackElements()
    {
        String className = "stack information not available";
        String filler = null;
        int stackDepth = 0;
        
        // The Throwable is never thrown; it exists only to capture the current call stack.
        Throwable throwaway = new Throwable(filler);
        StackTraceElement[] frames = throwaway.getStackTrace();
        
        // Index 0 is this method itself, so the first frame outside the logger class is the code
        // that called a logging method.
        stackDepth = findCallerStackDepth(frames);
        
        // A depth of 0 means every frame belonged to the logger, and the placeholder text is kept.
        if (stackDepth != 0)
        {
            // Example: frame com.talvitor.jdbc.LoggedStatement.execute becomes
            // "Statement.execute()" after getClassNameOnly strips the package and "Logged".
            className = new StringBuffer().append(getClassNameOnly(frames[stackDepth].getClassName())).append(".").append(frames[stackDepth].getMethodName()).append("()").toString();
        }
        
        return className;
    }
    
    
    private String findCallingClassAndMethodFromPrintedTrace()
    {
        String className = "com.talvitor.jdbc";
        String filler = null;
        
        Throwable throwaway = new Throwable(filler);
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwaway.printStackTrace(printWriter);
        String callStack = stringWriter.toString();
        
        // lastIndexOf finds the last occurrence of the package prefix in the printed trace, which
        // is the outermost frame from that package rather than the nearest one.
        int last = callStack.lastIndexOf(className);
        // The frame ends at the next line separator, so it is cut out as one line.
        int l_iParen = callStack.indexOf(LINE_SEPARATOR,last);
        
        
        // No frame from the package at all yields a fixed placeholder instead of a substring
        // failure.
        if (last ==-1) return "Unknown Caller";
        // get the method call line only
        callStack = callStack.substring(last,l_iParen);
        
        // get just the method part before the parens
        last = callStack.indexOf("(");
        // Example: "com.talvitor.jdbc.Foo.bar(Foo.java:10)" is cut at the parenthesis to
        // "com.talvitor.jdbc.Foo.bar", and "()" is then appended, keeping the full package unlike
        // the 1.4 path.
        callStack = callStack.substring(0, last);
        
        // Add parens
        callStack = new StringBuffer().append(callStack).append("()").toString();
        
        return callStack;
    }
    
    private void do_log(int msgType, Object message, Throwable t)
    {
        // Check to see the log level
        if (msgType < m_logLevel) return;
        
        StringBuffer sb = new StringBuffer();
        
        // Line layout: header, bracketed timestamp, ": ", level label, caller, then ": message"
        // when a message is given.
        sb.append(logHeader);
        sb.append(new StringBuffer().append("[").append(getTimestamp()).append("]").toString());
        sb.append(": ");
        
        
        // There is no default branch, so a level value other than the six named ones gets no
        // label.
        switch (msgType)
        {
            case DEBUG:
                sb.append("DEBUG: ");
                break;
            case TRACE:
                sb.append("TRACE: ");
                break;
            case INFO:
                sb.append("INFO: ");
                break;
            case WARNING:
                sb.append("WARNING: ");
                break;
            case ERROR:
                sb.append("ERROR: ");
                break;
            case FATAL:
                sb.append("FATAL: ");
                break;
        }
        
        sb.append(findCallingClassAndMethod());
        
        // A null message leaves the line ending at the caller name; other objects are rendered
        // with String.valueOf.
        if (message != null)
        {
            sb.append(": ").append(String.valueOf(message));
        }
        
        String logMessage = sb.toString();
        // The message line is written before any exception, and the throwable's own stack trace
        // follows on the same writer.
        m_out.println(logMessage);
        
        if (t != null)
        {
            sb.append(LINE_SEPARATOR).append(LINE_SEPARATOR).append("EXCEPTION STACK TRACE:").append(LINE_SEPARATOR).append(LINE_SEPARATOR);
            t.printStackTrace(m_out);
        }
        
        // Flushing on every call keeps the trace current on disk or console even if the process
        // stops unexpectedly.
        m_out.flush();
    }
    
    
    /**
     * Finds the first StackTraceElement in the passed StackTraceElement[] that does
     * not belong to this logging class, i.e. we are looking for a caller.
     * Coded as a separate static method so we do not need an instance
     * If we do not succeed we return 0 because we assume the 'top' element.
     */
    private static final int findCallerStackDepth(StackTraceElement ste[])
    {
        int length = ste.length;
        for (int i = 0; i < length; i++)
        {
            // This is a prefix test, so any class whose name begins with the logger's full name is
            // also skipped as part of the logger.
            if (!ste[i].getClassName().startsWith("com.talvitor.jdbc.EmpressJDBCLogger"))
                return i;
        }
        // Falling back to 0 tells the caller that no outside frame was found.
        return 0;
    }
    
    private String getClassNameOnly(String fullClassName)
            
    {
        String toReturn = "";
        
        if ( !(null == fullClassName || "".equals(fullClassName)) )
        {
            // get the index of the last . in the class name
            int lastDot = fullClassName.lastIndexOf('.');
            
            // Names with no dot, or with a dot only at index 0, give an empty string rather than a
            // partial name.
            if ( 0 >= lastDot ) toReturn = "";
            else
            {
                // get the class name only without the package information
                toReturn = fullClassName.substring( lastDot+1, fullClassName.length());
                
                // get rid of all occurrences of "Logged" in the class name
                toReturn = toReturn.replaceAll("Logged", "");
            }
        }
            
            
            return toReturn;
    }
    
    // ============================================================
    // Logging Method Entry and Exit
    public void entering(int a1, int a2, int a3)
    {
        do_entering(new String[]{String.valueOf(a1), String.valueOf(a2), String.valueOf(a3)});
    }
    
    public void entering(int a1, int a2)
    {
        do_entering(new String[]{String.valueOf(a1), String.valueOf(a2)});
    }
    
    public void entering(String method, int a1, int a2, int a3)
    {
        do_entering(new String[]{method, String.valueOf(a1), String.valueOf(a2), String.valueOf(a3)});
    }
    
    public void entering(String method, int a1, int a2)
    {
        do_entering(new String[]{method, String.valueOf(a1), String.valueOf(a2)});
    }
    
    public void entering(String method)
    {
        do_entering(new String[]{method});
    }
    
    public void entering(String method, int a1)
    {
        do_entering(new String[]{method, String.valueOf(a1)});
    }
    
    public void entering(String method, int[] a1)
    {
        // Arrays are shown as a type tag plus hash code, not their contents, so large buffers add
        // no cost to the trace.
        do_entering(new String[]{method, new StringBuffer().append("I[@").append(java.util.Objects.hashCode(a1)).toString()});
    }
    
    public void entering(String method, String[] a1)
    {
        do_entering(new String[]{method, new StringBuffer().append("String[]@").append(java.util.Objects.hashCode(a1)).toString()});
    }
    
    public void entering(boolean a1)
    {
        do_entering(new String[]{String.valueOf(a1)});
    }
    
    public void entering(int a1)
    {
        do_entering(new String[]{String.valueOf(a1)});
    }
    
    public void entering(int a1, double a2)
    {
        do_entering(new String[]{String.valueOf(a1), String.valueOf(a2)});
    }
    
    public void entering(int a1, boolean a2)
    {
        do_entering(new String[]{String.valueOf(a1), String.valueOf(a2)});
    }
    
    public void entering(int a1, byte[] a2)
    {
        do_entering(new String[]{String.valueOf(a1), new StringBuffer().append("B[@").append(java.util.Objects.hashCode(a2)).toString()});
    }
    
    public void entering(int a1, java.io.InputStream a2, int a3)
    {
        do_entering( new String[]{String.valueOf(a1), new String(new StringBuffer().append("InputStream@").append(java.util.Objects.hashCode(a2)).toString()), String.valueOf(a3)});
    }
    
    public void entering(int a1, java.io.Reader a2, int a3)
    {
        do_entering(new String[]{String.valueOf(a1), new String(new StringBuffer().append("Reader@").append(java.util.Objects.hashCode(a2)).toString()), String.valueOf(a3)});
    }
    
    public void entering(int a1, Object a2)
    {
        do_entering(new String[]{String.valueOf(a1), new String(new StringBuffer().append("Object@").append(java.util.Objects.hashCode(a2)).toString())});
    }
    
    public void entering(int a1, Object a2, int a3)
    {
        do_entering(new String[]{String.valueOf(a1), new String(new StringBuffer().append("Object@").append(java.util.Objects.hashCode(a2)).toString()), String.valueOf(a3)});
    }
    
    public void entering(int a1, Object a2, int a3, int a4)
    {
        do_entering(new String[]{String.valueOf(a1), new String(new StringBuffer().append("Object@").append(java.util.Objects.hashCode(a2)).toString()), String.valueOf(a3), String.valueOf(a4)});
    }
    
    public void entering(int a1, int a2, String a3)
    {
        // Values are logged in parameter order: the first int, then the second int, then the
        // string.
        do_entering(new String[]{String.valueOf(a1), String.valueOf(a2), String.valueOf(a3)});
    }
    
    public void entering(int a1, BigDecimal a2)
    {
        do_entering(new String[]{String.valueOf(a1), String.valueOf(a2)});
    }
    
    public void entering(int a1, Blob a2)
    {
        do_entering(new String[]{String.valueOf(a1), new StringBuffer().append("BLOB@").append(java.util.Objects.hashCode(a2)).toString()});
    }
    
    public void entering(int a1, Clob a2)
    {
        do_entering(new String[]{String.valueOf(a1), new StringBuffer().append("CLOB@").append(java.util.Objects.hashCode(a2)).toString()});
    }
    
    public void entering(int a1, java.sql.Time a2)
    {
        do_entering(new String[]{String.valueOf(a1), new StringBuffer().append("Time:").append(a2).toString()});
    }
    
    public void entering(int a1, java.sql.Timestamp a2)
    {
        do_entering(new String[]{String.valueOf(a1), new StringBuffer().append("Timestamp:").append(a2).toString()});
    }
    
    public void entering(int a1, java.sql.Date a2)
    {
        do_entering(new String[]{String.valueOf(a1), new StringBuffer().append("java.sql.Date:").append(a2).toString()});
    }
    
    public void entering(int a1, java.sql.Date a2, Calendar a3)
    {
        // The Calendar is logged through its own toString, which can be long.
        do_entering(new String[]{String.valueOf(a1), new StringBuffer().append("java.sql.Date:").append(a2).toString(), String.valueOf(a3)});
    }
    
    public void entering(int a1, java.sql.Time a2, Calendar a3)
    {
        do_entering(new String[]{String.valueOf(a1), new StringBuffer().append("java.sql.Time:").append(a2).toString(), String.valueOf(a3)});
    }
    
    public void entering(int a1, java.sql.Timestamp a2, Calendar a3)
    {
        do_entering(new String[]{String.valueOf(a1), new StringBuffer().append("java.sql.Timestamp:").append(a2).toString(), String.valueOf(a3)});
    }
    
    public void entering(String a1, double a2)
    {
        do_entering(new String[]{String.valueOf(a1), String.valueOf(a2)});
    }
    
    public void entering(String a1, boolean a2)
    {
        do_entering(new String[]{String.valueOf(a1), String.valueOf(a2)});
    }
    
    public void entering(String method,byte[] a1)
    {
        do_entering(new String[]{method, new StringBuffer().append("B[@").append(java.util.Objects.hashCode(a1)).toString()});
    }
    
    public void entering(String method,java.io.InputStream a2,int a3)
    {
        do_entering( new String[]{method, new String(new StringBuffer().append("InputStream@").append(java.util.Objects.hashCode(a2)).toString()), String.valueOf(a3)});
    }
    
    public void entering(String method,java.io.Reader a2,int a3)
    {
        do_entering(new String[]{method, new String(new StringBuffer().append("Reader@").append(java.util.Objects.hashCode(a2)).toString()), String.valueOf(a3)});
    }
    
    public void entering(String method,Object a2)
    {
        do_entering(new String[]{method, new String(new StringBuffer().append("Object@").append(java.util.Objects.hashCode(a2)).toString())});
    }
    
    public void entering(String method,Object a2,int a3)
    {
        do_entering(new String[]{method, new String(new StringBuffer().append("Object@").append(java.util.Objects.hashCode(a2)).toString()), String.valueOf(a3)});
    }
    
    public void entering(String method,Object a2,int a3,int a4)
    {
        do_entering(new String[]{method, new String(new StringBuffer().append("Object@").append(java.util.Objects.hashCode(a2)).toString()), String.valueOf(a3), String.valueOf(a4)});
    }
    
    public void entering(String method,int a2,String a3)
    {
        // The string argument is passed through as is, so a null here prints as 'null' in quotes.
        do_entering(new String[]{method, String.valueOf(a2), a3});
    }
    
    public void entering(String method,java.sql.Date a2,Calendar a3)
    {
        do_entering(new String[]{method, new StringBuffer().append("java.sql.Date:").append(a2).toString(), String.valueOf(a3)});
    }
    
    public void entering(String method,java.sql.Time a2,Calendar a3)
    {
        do_entering(new String[]{method, new StringBuffer().append("java.sql.Time:").append(a2).toString(), String.valueOf(a3)});
    }
    
    public void entering(String method,java.sql.Timestamp a2,Calendar a3)
    {
        do_entering(new String[]{method, new StringBuffer().append("java.sql.Timestamp:").append(a2).toString(), String.valueOf(a3)});
    }
    
    // ========================================================================
    // Logging Helper Methods
    
    private static String logHeader = "Empress JDBC Log: ";
    
    // Get timestamp for each line
    private static String getTimestamp()
    {
        // A fresh formatter per call means no SimpleDateFormat instance is shared between threads;
        // times use millisecond precision in the default time zone.
        java.util.Date now = new java.util.Date();
        SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
        return formatter.format(now);
        
    }
}
