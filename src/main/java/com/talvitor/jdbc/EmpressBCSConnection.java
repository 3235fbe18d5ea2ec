/*
 * Talks to the server through native methods instead of Java sockets, with every call keyed by a
 * native handle kept in m_cobj. createNetClient must run first, to set up the native side and get
 * the handle. do_connect then logs in, and do_exchange sends each later request. Both pass the
 * handle and wrap the returned bytes in an EmpressMessage.
 */
package com.talvitor.jdbc;

import com.talvitor.basic.EmpressMessage;

import java.sql.SQLException;

public class EmpressBCSConnection extends EmpressConnection
   implements java.sql.Connection
{
   /**
    * Zero means no native object exists yet; createNetClient treats a zero result from creatComObj
    * as failure.
    */
   private long m_cobj = 0;

   public EmpressBCSConnection(String host, int port, String user, String passwd,
      String db, java.util.Properties props, String url)
      throws SQLException
   {
      super(host, port, user, passwd, db, props, url);

   }

   protected EmpressMessage do_exchange( int cmd, EmpressMessage em1,
                                         int expectedOpcode, EmpressMessage em )
      throws SQLException
   {
      byte [] buf = null;
      EmpressMessage em2 = null;

      buf = do_bcsEx( m_cobj, cmd, em1.getBuffer(), em1.getPos(), expectedOpcode );

      // Server code sets are attached to the reply only while the connection is still open; after
      // close the reply keeps whatever EmpressMessage sets by default.
      em2 = new EmpressMessage(buf);
      if( !m_isClosed )
      {
         em2.setServerCodeset(this.getSrvCodeSet());
         em2.setServerMsgCodeset(this.getSrvMsgCodeSet());

      }

      return em2;
   }

   private native byte [] do_bcsEx( long cobj, int cmd,
                byte [] bytmsg, int msgpos, int msgtime) throws SQLException;

   protected EmpressMessage do_connect(EmpressMessage em )
      throws SQLException
   {
      byte [] buf = null;
      EmpressMessage em2 = null;

      buf = do_bcsConnect( m_cobj, m_user, m_passwd, m_host, m_port,
                           em.getBuffer(), em.getPos() );

      // A null reply from the native login is reported as a connection error with SQLState HY000.
      if (buf == null) {
         empressSQLError.throwSQLException("MSJDBC4_ERR_BCSCONN4", "HY000");
      }

      em2 = new EmpressMessage( buf );
      int curPos = em2.getPos();

      String errStr = em2.readString();
      // A reply whose first string contains ERROR anywhere is treated as a login failure, and the
      // whole string becomes the exception message.
      if(errStr.indexOf("ERROR") >= 0 )
      {
         throw new SQLException( errStr );
      }

      // Rewinds to where reading began, so the caller reads the reply from its first field,
      // including the string just checked.
      em2.setPos(curPos);
      return em2;
   }


   protected void createNetClient() throws SQLException
   {
      initThin();

      m_cobj = creatComObj();
      if (m_cobj == 0) {
         empressSQLError.throwSQLException("MSJDBC4_ERR_BCSCONN4", "HY000");
      }
   }

   private native void initThin();
   private native long creatComObj() throws SQLException;
   private native byte [] do_bcsConnect( long cobj, String user,String passwd,
      String host, int port, byte [] msgbuf, long msgpos ) throws SQLException;

   /**
    * Overridden only so the call is synchronized on this connection; the work is done by the
    * superclass, and setCatalog below follows the same pattern.
    */
   public synchronized void setAutoCommit(boolean autoCommit)
      throws SQLException
   {
      super.setAutoCommit(autoCommit);
   }
   public synchronized void setCatalog(String catalog)
      throws SQLException
   {
      super.setCatalog(catalog);
   }
}
