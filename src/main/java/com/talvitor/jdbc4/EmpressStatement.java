/*
 * Runs SQL for a JDBC Statement by exchanging protocol messages with the database through
 * EmpressConnection. Each execute call stores the SQL text. do_execute then prepares it if needed:
 * do_prepare sends OP_PREPARE, and getPrepareResult reads the statement id, action code, parameter
 * and column counts and builds the column descriptions. do_execute next sends OP_EXECUTE with the
 * cursor name, statement id, cursor settings and limits, and getExecuteResult reads the row count
 * and any cursor name the server returns. The statement id, cursor name, column descriptions and
 * row buffer size stay on the instance for EmpressResultSet objects built from it.
 * putParameterInfo and getParameterInfo are empty hooks that package subclasses can override to
 * add parameter handling.
 */
package com.talvitor.jdbc4;

import com.talvitor.basic.EmpressMessage;
import com.talvitor.sqldata.EmpressSQLData;
import com.talvitor.sqldata.EmpressSQLDataFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class EmpressStatement implements Statement {
  /**
    * Logical flag: SQL command is prepared?
    */
   private boolean m_prepared;

   /**
    * The SQL statement as given.
    */
   private String m_sqlstr;

   /**
    * A message used as input to a call.
    */
   private EmpressMessage outmsg;

   /**
    * The lock status at end of call to execute.
    */
   private short m_lockstat;

   /**
    * The module flag at end of call to execute.
    */
   private short m_moduleFlag;

   /**
    * The name of the cursor by which this command is known.
    */
   private String m_cursor;

   /**
    * Carries every prepare and execute exchange, and registers or closes this statement's id with
    * the connection.
    */
   protected EmpressConnection m_conn;


   /**
    * Set from the prepare reply; it sizes m_columns, and zero means no column descriptions are
    * read.
    */
   short m_ncolumn;		/* Number of columns returned
				 * by this statement */

   /**
    * The description of the returned columns.
    */
   EmpressColumn m_columns[];
   
   
   
   /**
    * An input message used to make calls to execute. It is persistent
    * so that once it is constructed and sized large enough, it
    * need not be sized thereafter.
    */
   EmpressMessage m_execmsg;
	
   /**
    * The identifier assigned to this statement by the database;
    * used in all subsequent communication between the client and
    * database.
    */
   private int m_stmtid;
   
   
   /**
    * Action code from the prepare reply, echoed in each execute request; SQLA_SELECT forces the
    * row count to -1 and SQLA_PROCCALL marks a call.
    */
   short m_sqlact;
   boolean m_isCall;

   /**
    * Handed to check_sqlstatus after every execute so the connection can record the reply status.
    */
   private EmpressSQLState m_sqlState;
   /**
    * A closed statement is not rejected: do_execute registers it again and clears this flag.
    */
   boolean m_isClosed;
   int m_columnCount;
   /**
    * Update count from the execute reply, or -1 after a SELECT, which is how execute(String) knows
    * to build a result set.
    */
   int m_rowCount;
   
   /**
    * Wire concurrency code: 1 by default, and 4 only for an updatable scroll-sensitive result set
    * type.
    */
   int m_concurrency;
   /**
    * Wire cursor code chosen by setCursorType; do_execute switches it to 2 once stream columns are
    * seen.
    */
   int m_cursorType;
   int m_fetchDirection;
   /**
    * Passed to each EmpressResultSet built here; setFetchSize ignores values below 1.
    */
   int m_fetchSize;
   
   /**
    * Passed to initSQLData for each column in createColumns, so a change only affects columns
    * described by a later prepare.
    */
   int m_maxFieldSize;
   int m_maxRows;
   int m_queryTimeout;
   
   EmpressResultSet m_resultSet;

   /**
    * Set when createColumns meets a stream column; while true, every execute of this instance
    * sends cursor type 2.
    */
   private boolean m_hasBinaryData;
   /**
    * Set by do_prepare from the SQL text.
    */
   private boolean m_isForUpdate;
   
   int m_resultSetType;
   int m_resultSetConcurrency;
   
   /**
    * Running byte offset in a row buffer: each column starts at the current value, and after
    * createColumns it holds the total size. For example, plain columns of size 10 and 4 start at 0
    * and 14, and the total is 22.
    */
   int m_zcolumn;
   
   /**
    * The number of parameters in this command, if any.
    */
   short m_npara;
   
   /**
    * type and concur are ResultSet type and concurrency constants kept for setCursorType. The
    * default cursor name is built from this object's hashCode.
    */
   EmpressStatement(EmpressConnection conn, int type, int concur) {
      m_ncolumn=0;
      m_conn = conn;
      outmsg = null;
      m_prepared = false;
      // -1 means not yet prepared; close() returns early on this value.
      m_stmtid = -1;
      m_sqlstr = null;
      m_columns = null;
      m_execmsg = null;
      m_rowCount = 0;
      m_sqlact = 0;
      m_isCall = false;
      m_columnCount = 0;
      m_lockstat = 0;
      m_moduleFlag = 0;
      m_npara = 0;
      m_ncolumn = 0;
      m_zcolumn = 0;
      m_concurrency = 1;
      m_cursorType = 0;
      m_fetchDirection = ResultSet.FETCH_FORWARD;
      m_fetchSize = 512;
      m_isClosed = false;
      m_maxFieldSize = 0;
      m_maxRows = 0;
      m_queryTimeout = 0;
      m_resultSet = null;
      m_resultSetConcurrency = concur;
      m_resultSetType = type;
      m_prepared = false;
      m_fetchDirection = ResultSet.FETCH_FORWARD;
      m_resultSet = null;
      m_isClosed = false;
      m_sqlState = new EmpressSQLState();
      // Must follow the assignments of m_resultSetType and m_resultSetConcurrency above, because
      // it reads both.
      setCursorType();
      m_cursor = "EMPRESS_CURSOR_"+this.hashCode();
   }
   
   /**
    * Only stores the SQL; nothing is sent until an execute method runs.
    */
   EmpressStatement(String sql, EmpressConnection con, int type, int concur) {
      this(con, type, concur);
      setSQLstr(sql);
      m_prepared = false;
   }
   
   /**
    * Clearing m_prepared makes do_execute prepare the new text. A result set is built whatever
    * kind of statement ran.
    */
   public synchronized ResultSet executeQuery(String sql) throws SQLException {
      setSQLstr(sql);
      m_prepared = false;
      return do_executeQuery();
   }
   
   /**
    * Returns the count read by getExecuteResult, which is -1 if the text was a SELECT.
    */
   public synchronized int executeUpdate(String sql) throws SQLException {
      setSQLstr(sql);
      m_prepared = false;
      do_execute();
      return m_rowCount;
   }
   
   public synchronized int executeUpdate(String sql, int aci) throws SQLException{
      unSupported();
      return -1;      
   }
   
   public synchronized int executeUpdate(String sql, int[] cIdx) throws SQLException{
      unSupported();
      return -1;
   }
   
   public synchronized int executeUpdate(String sql, String[] cName) throws SQLException{ 
      unSupported();
      return -1;
   }
   
   /**
    * The open result set is closed before the server is told to drop the statement. A statement
    * whose id is still -1 returns early and is not marked closed.
    */
   public synchronized void close() throws SQLException {
      if (m_isClosed) return; //multiple calls of close() on a instance;
	
      if (m_stmtid ==-1) return; //never prepared;
	
      if (m_resultSet !=null) {
         m_resultSet.close();
         m_resultSet = null;
      }
      // After the server drops the id, cleanUp releases the execute message and column
      // descriptions.
      m_conn.closeStmt(this, m_stmtid);
      cleanUp();
      m_isClosed = true;
   }
	
   /**
    * Marking the statement unprepared forces a new prepare, and dropping m_execmsg makes the next
    * execute allocate a fresh message.
    */
   void cleanUp() {
      this.m_columns = null;
      m_prepared = false;
      if (m_execmsg != null) {
         m_execmsg.close();
         m_execmsg = null;
      }
   }
   
   public synchronized int getMaxFieldSize() throws SQLException {
      return m_maxFieldSize;
   }
   
   /**
    * Negative sizes are ignored silently, while setMaxRows throws HY024 for them.
    */
   public synchronized void setMaxFieldSize(int max) throws SQLException {
      if (max < 0) {
         return;
      }
      m_maxFieldSize = max;
   }
   
   public synchronized int getMaxRows() throws SQLException {
      return m_maxRows;
   }
   
   /**
    * The value is sent in every execute request, and 0 is sent as is.
    */
   public synchronized void setMaxRows(int max) throws SQLException {
      if (max < 0) {
         EmpressSQLError.throwSQLException("HY024");
      }
      m_maxRows = max;
   }
   
   public synchronized void setEscapeProcessing(boolean enable)	throws SQLException {
   }
   
   public synchronized int getQueryTimeout() throws SQLException {
      return m_queryTimeout;  
   }
   
   /**
    * Negative values throw HY024; the value is sent in every execute request.
    */
   public synchronized void setQueryTimeout(int timeout) throws SQLException {
      if (timeout < 0) {
         EmpressSQLError.throwSQLException("HY024");
      }
      m_queryTimeout = timeout;
   }
   
   public synchronized void cancel() throws SQLException {
   }
   
   public synchronized SQLWarning getWarnings() throws SQLException {
      return null;
   }
   
   public synchronized void clearWarnings() throws SQLException {
   }
   
   /**
    * Used by the next prepare or execute, but a cursor name returned in a prepare or execute reply
    * replaces it.
    */
   public synchronized void setCursorName(String name) throws SQLException {
      m_cursor = name;
   }
   
   /**
    * Prepares before do_execute runs, so do_execute finds m_prepared set and does not prepare
    * again. Returns true only when the row count is negative, as after a SELECT.
    */
   public synchronized boolean execute(String sql) throws SQLException {
      setSQLstr(sql);
      do_prepare();
      do_execute();
      if (m_rowCount >= 0) return false;
      m_resultSet = new EmpressResultSet(this, m_conn, m_fetchSize);
      return true;
   }
   
   public synchronized boolean execute(String sql, int aci) throws SQLException {
      unSupported();
      return false;
   }
   
   public synchronized boolean execute(String sql, int[] cIdx) throws SQLException {
      unSupported();
      return false;
   }
   
   public synchronized boolean execute(String sql, String[] cName) throws SQLException {
      unSupported();
      return false;
   }
   
   public synchronized ResultSet getResultSet() throws SQLException {
      return m_resultSet;
   }
   
   public synchronized int getUpdateCount() throws SQLException {
      return m_rowCount;
   }
   
   /**
    * Only one result per execution is tracked, so there is never a further result.
    */
   public synchronized boolean getMoreResults() throws SQLException {
      return false;
   }
   
   public synchronized boolean getMoreResults(int current) throws SQLException {
      unSupported();
      return false;
   }
   
   public synchronized ResultSet getGeneratedKeys() throws SQLException {
      unSupported();
      return null;
   }
   
   /**
    * Any direction other than forward throws on a forward-only type; every other value is stored
    * unchecked.
    */
   public synchronized void setFetchDirection(int direction) throws SQLException{
      if (direction != ResultSet.FETCH_FORWARD) {
         if ((m_resultSetType == ResultSet.TYPE_FORWARD_ONLY)&&
               (direction != ResultSet.FETCH_FORWARD)) {
            EmpressSQLError.throwSQLException(EmpressErrorId.MSJDBC4_ERR_RESSET_FWDONLY, "S1009");
         }
      }
      m_fetchDirection = direction;
   }
   
   public synchronized int getFetchDirection() throws SQLException {
      return m_fetchDirection;
   }
   
   public synchronized void setFetchSize(int size) throws SQLException {
      if (size < 1) {
         return;
      }
      m_fetchSize = size;
   }
   
   public synchronized int getFetchSize() throws SQLException {
      return m_fetchSize;
   }
   
   public synchronized int getResultSetConcurrency() throws SQLException {
      return m_resultSetConcurrency;
   }
   
   public synchronized int getResultSetType() throws SQLException {
      return m_resultSetType;
   }
   
   public synchronized void addBatch(String sql) throws SQLException {
      EmpressSQLError.unSupported();
   }
   
   public synchronized void clearBatch() throws SQLException{
      EmpressSQLError.unSupported();
   }
   
   public synchronized int[] executeBatch() throws SQLException{
      EmpressSQLError.unSupported();
      return null;
   }
   
   public synchronized Connection getConnection() throws SQLException{
      return m_conn;
   }

   public synchronized int getResultSetHoldability() throws SQLException{
      return 0;
   }
   
   /**
    * The order of steps matters: reopen a closed statement, close the previous result set so its
    * cursor is not reused, prepare if needed, then build and send the request.
    */
   synchronized EmpressMessage do_execute() throws SQLException {
      if (m_isClosed) {
         m_conn.registerStmt(this);
         m_isClosed = false;
      }
      if (m_resultSet !=null) {
         m_resultSet.close();
         m_resultSet = null;
      }
      if (!m_prepared) {
         do_prepare();
      }
      // The 256-byte message is kept between calls and only reset, so it is allocated once per
      // prepared statement.
      if (m_execmsg == null) {
         m_execmsg = new EmpressMessage(256);
      } else {
         m_execmsg.reset();
      }
		
      // The server reads these fields in this order, so adding one means changing both sides.
      m_execmsg.writeString(m_cursor);
      m_execmsg.writeInt4(m_stmtid);
      // Stream columns force cursor type 2, the same code used for scroll-sensitive cursors.
      if (hasBinaryData()) {
         m_cursorType = 2;
      }
      m_execmsg.writeInt4(m_cursorType);
      m_execmsg.writeInt4(m_concurrency);
      m_execmsg.writeInt2((short)0); //svcontxt
      m_execmsg.writeInt2(m_sqlact);
      m_execmsg.writeInt4(m_npara);
      m_execmsg.writeInt4(m_maxRows); //maximum rows;
      m_execmsg.writeInt4(m_queryTimeout); //query timeout;
		
      // more processing should be done to prepare parameter
      // value
      putParameterInfo();
      EmpressMessage msg = null;
      // Transport failures become a SQLException prefixed with "Execute: ".
      try {
         msg = m_conn.exchange(EmpressProtocol.OP_EXECUTE,
               m_execmsg);
      } catch (Exception e) {
         EmpressSQLError.throwSQLException("Execute: "+e.toString());
         return null;
      }
      // Go over the results, this may throw a SQLException
      m_conn.check_sqlstatus(msg, m_sqlState);
      // Read only after check_sqlstatus has accepted the reply status.
      getExecuteResult(msg);
      return msg;
   }
	
   /**
    * Subclasses can append parameter values to m_execmsg after the fixed header written by
    * do_execute.
    */
   void putParameterInfo() throws SQLException {
      // do nothing
   }
	
   /**
    * Reads the lock status, module flag, row count, column count and cursor name in that order,
    * and reports read failures with the SQL text attached. A returned cursor name replaces the
    * current one only if it is longer than one character.
    */
   void getExecuteResult(EmpressMessage msg) throws SQLException {
      String cursor = null;
      try {
         m_lockstat = msg.readInt2();
         m_moduleFlag = msg.readInt2();
         m_rowCount = msg.readInt4();
         m_columnCount = msg.readInt4();
         cursor = msg.readString();
      } catch (Exception e) {
         EmpressSQLError.throwSQLException("Error: "+e.toString()+"; SQL: "+ m_sqlstr);
      }
      if (cursor != null && cursor.length() > 1) {
         m_cursor = cursor;
      }
      if (m_sqlact == EmpressProtocol.SQLA_SELECT) {
         m_rowCount = -1;
      }
   }
	
   
   synchronized ResultSet do_executeQuery() throws SQLException{
	
      do_execute();
      m_resultSet = new EmpressResultSet(this, m_conn, m_fetchSize);
      return m_resultSet;
   }
   
   
   /**
    * The 128-byte request is reused through reset. Its statement id field is always -1, and it
    * carries the connection's transaction isolation level and then the SQL text last.
    */
   synchronized EmpressMessage do_prepare() throws SQLException {
      EmpressMessage msg = null;
      if (outmsg == null) {
         outmsg = new EmpressMessage(128);
      } else {
         outmsg.reset();
      }

      outmsg.writeInt2((short)0);
      outmsg.writeString("");//resource manager
      outmsg.writeInt4(-1); //stmtid
      outmsg.writeString(m_cursor);
      outmsg.writeInt4(m_cursorType);
      outmsg.writeInt4(m_concurrency);
      outmsg.writeInt2((short)0);//svc contxt
      outmsg.writeInt4(m_conn.getTransactionIsolation());
      outmsg.writeInt4(0);
      outmsg.writeString(m_sqlstr);
      try {
         msg = m_conn.exchange(EmpressProtocol.OP_PREPARE, outmsg);
      } catch (Exception e) {
         EmpressSQLError.throwSQLException("Prepare: "+e.toString()+"; SQL:  "+m_sqlstr);
         return null;
      }
      // Go over the results, this may throw a SQLException
      getPrepareResult(msg);
      // If all went well then the command is prepared.
      m_prepared = true;
      // A case-sensitive substring test, so "for update" in lower case leaves m_isForUpdate false.
      if (m_sqlstr.indexOf("FOR UPDATE") != -1) {
         m_isForUpdate = true;
      } else {
         m_isForUpdate = false;
      }
      return msg;
   }
   
   /**
    * m_stmtid is assigned before the error checks, so a failed prepare still leaves the id from
    * the reply.
    */
   private void getPrepareResult(EmpressMessage msg) throws SQLException {
      short errorCode = 0;
      String errorMsg = null;
      // Retrieve whatever was returned.
		
      msg.readString(); // gtr=
      m_stmtid = msg.readInt4();// stmtid
      errorCode = msg.readInt2();
      m_sqlact = msg.readInt2();
      m_isCall = (m_sqlact == EmpressProtocol.SQLA_PROCCALL);
      msg.readInt2(); // modflag
      m_npara = msg.readInt2();
      m_ncolumn = msg.readInt2();
      // A negative error code throws 42000 with the message, the SQL text and the code. A
      // non-negative code with a negative parameter or column count throws HY000.
      if ((errorCode < 0) ||(m_npara < 0)|| (m_ncolumn < 0)) {
         errorMsg = msg.readString();
         if (errorCode < 0) {	// SQL command failed
            EmpressSQLError.throwSQLException(errorMsg + ": '" + m_sqlstr + "'","42000", errorCode);
         } else {  	// Database failure
            EmpressSQLError.throwSQLException(errorMsg, "HY000");
         }
      }

      // Must consume the parameter section before the cursor name and column descriptions that
      // follow it.
      getParameterInfo(msg);
      /* Create the column descriptions. */
      m_zcolumn = 0;
      String cursor;
      // Call statements and statements with no columns read no cursor name and build no columns.
      if (m_ncolumn != 0 && !m_isCall) {
         cursor = msg.readString();
         if (cursor != null) {
            m_cursor = cursor;
         }
			
         createColumns(msg);
      } else {
         return;
      }
   }
   
   /**
    * For each column the reply holds a name, a label and six short fields. Only isNullable equal
    * to 1 marks a column nullable.
    */
   void createColumns(EmpressMessage msg) throws SQLException {
      m_columns = new EmpressColumn[m_ncolumn];
      EmpressSQLData sqlData = null;
      for (int i = 0; i < m_ncolumn; i++) {
         String name = msg.readString(); // name
         String label = msg.readString(); // label
         msg.readInt2(); // flag
         short edt = msg.readInt2(); // edt
         short len = msg.readInt2(); // len
         short decimal = msg.readInt2(); // decimal
         short size = msg.readInt2(); // size
         short isNullable = msg.readInt2();
         sqlData = EmpressSQLDataFactory.initSQLData(edt, size, len,	decimal, m_maxFieldSize, i, this);
         m_columns[i] = new EmpressColumn(name, label, sqlData, m_zcolumn,
               isNullable == 1, m_conn.getDatabaseName());

         // A stream column takes 8 bytes in the row buffer, while other columns take their size
         // plus a 4-byte field.
         if (EmpressDataType.isStreamData(edt)) {
            m_zcolumn += 8;
            m_hasBinaryData = true;
         } else {
            // column data plus a 4 byte field
            m_zcolumn += (size+4);
         }
      }// for
   }
   
   void getParameterInfo(EmpressMessage msg) throws SQLException {
      // do nothing
   }

   /**
    * Maps SCROLL_SENSITIVE to cursor type 2, SCROLL_INSENSITIVE to 3 and anything else to 0. For
    * example, SCROLL_SENSITIVE with CONCUR_READ_ONLY keeps cursor type 2 and concurrency 1 from
    * the constructor. Only SCROLL_SENSITIVE with CONCUR_UPDATABLE raises concurrency to 4.
    */
   private void setCursorType(){

      if (m_resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE) {
         m_cursorType = 2;
      } else if (m_resultSetType == ResultSet.TYPE_SCROLL_INSENSITIVE) {
         m_cursorType = 3;
      } else {
         m_cursorType = 0;
      }

      if (m_resultSetConcurrency == ResultSet.CONCUR_READ_ONLY &&
            m_resultSetType ==ResultSet.TYPE_SCROLL_INSENSITIVE) {
         m_concurrency = 1;
         m_cursorType = 3;
      } else if (m_resultSetConcurrency == ResultSet.CONCUR_UPDATABLE &&
            m_resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE) {
         m_concurrency = 4;
         m_cursorType = 2;
      }

   }
   
   synchronized void setSQLstr(String sql) {
      m_sqlstr = sql;
   }
	
   String getSQLStr() {
      return m_sqlstr;
   }
	
   protected void unSupported() throws SQLException{
      EmpressSQLError.unSupported();
   }

   private void checkOpen() throws SQLException{
      if (m_isClosed)
         EmpressSQLError.throwSQLException("HY010");
   }
   
   public EmpressConnection getConn() {
      return this.m_conn;
   }
	
   EmpressSQLState getSQLState() {
      return m_sqlState;
   }

   String getCursorName() {
      return m_cursor;
   }

   boolean hasBinaryData() {
      return m_hasBinaryData;
   }
   
   public int getStmtId() {
      return m_stmtid;
   }
	
   boolean isForUpdate() {
      return m_isForUpdate;
   }

   public synchronized boolean isClosed() throws SQLException {
      return m_isClosed;
   }

   public synchronized void setPoolable(boolean poolable) throws SQLException {
      unSupported();
   }

   public synchronized boolean isPoolable() throws SQLException {
      unSupported();
      return false;
   }

   public synchronized void closeOnCompletion() throws SQLException {
      unSupported();
   }

   public synchronized boolean isCloseOnCompletion() throws SQLException {
      unSupported();
      return false;
   }

   /**
    * True for any class or interface this object is an instance of, such as java.sql.Statement.
    */
   public boolean isWrapperFor(Class<?> iface) throws SQLException {
      return iface.isInstance(this);
   }

   /**
    * Casts this object when it is an instance of iface; otherwise it reports the call as
    * unsupported.
    */
   public <T> T unwrap(Class<T> iface) throws SQLException {
      if (isWrapperFor(iface)) {
         return iface.cast(this);
      }
      unSupported();
      return null;
   }
   

}
