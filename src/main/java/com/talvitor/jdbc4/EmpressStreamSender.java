package com.talvitor.jdbc4;

import com.talvitor.basic.EmpressMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.sql.SQLException;

class EmpressStreamSender {
  
    private static int	 m_headSize = EmpressProtocol.MSG_PUTDATA_ZHEAD;
    // Default buffer size is 128k
    private int m_chunkSize=128*1024; 
    private byte[] m_data=null;
    private int m_dataOffset=-1;
    private EmpressMessage m_outmsg=null;
    private EmpressConnection m_conn=null;
    private short m_dttype=-1;  // INTERNAL DATA TYPE
    private int m_stmtid=-1;
    private int m_length=0;
    private int m_column=-1;
    private InputStream m_inputStream=null;
    // the database reply after writing all data
    private EmpressMessage exec_reply=null;

    // Turns an instance of Reader into an instance of InputStream.
    private static class ReaderInputStream extends InputStream {
      // constructor
      ReaderInputStream(Reader x, String codeset) {
        reader = x;
        charset = (codeset == null || codeset.equals("")) ? Charset.defaultCharset() : Charset.forName(codeset);
      }
  
      // each character is sent as its bytes in the server codeset
      public int read() throws IOException {
        if (pos == bytes.length) {
          int c = reader.read();
          if (c == -1) {
            return -1;
          }
          String s = String.valueOf((char) c);
          if (Character.isHighSurrogate((char) c)) {
            s += (char) reader.read();
          }
          bytes = s.getBytes(charset);
          pos = 0;
        }
        return bytes[pos++] & 0xFF;
      }
  
      private Reader reader=null;
      private Charset charset=null;
      private byte[] bytes=new byte[0];
      private int pos=0;
    }

    public static InputStream makeInputStream (Reader reader, String codeset) {
      return new ReaderInputStream(reader, codeset);
    }
    
    EmpressStreamSender(int stmtid, int column, short datatype,
                       InputStream inputStream, EmpressConnection conn) {

      init(stmtid,column,datatype,inputStream,conn);
    }

    EmpressStreamSender(int stmtid, int column, short datatype,
                       Reader reader, EmpressConnection conn) {


      init(stmtid,column,datatype,makeInputStream(reader,conn.getSrvCodeSet()),conn);

    }

    // initialize the streamsender
    private void init( int stmtid, int column, short datatype,
                       InputStream inputStream, EmpressConnection conn) {
      m_stmtid = stmtid;
      m_conn = conn;
      m_inputStream = inputStream;
      m_column = column+1; // database columns start at 1 not 0
      m_dttype = datatype;

      // check for non-default chunk size

      int chunk = 0;
      String prop = null;
      prop = m_conn.getDrvProp("Stream_Buffer");
      try {
        chunk = Integer.parseInt(prop);
      }
      catch (Exception ex) {
      }
      if (chunk > 0) 
        m_chunkSize = chunk * 1024;

    }

    void setAsciiStream() throws SQLException {
      if (!checkAsciiStream(m_inputStream)){
        // throw an exception and let the user know that this is not the
        // right way to send ASCII data
        EmpressSQLError.throwSQLException(EmpressErrorId.MSJDBC4_ERR_NOT_ASCIISTREAM,"HY000");
      }
    }

    private boolean checkAsciiStream(InputStream inStream) throws SQLException{

        try{
          // stream supports "mark" ?
          if (!inStream.markSupported())
            return true; // return true as no check carried out
          
          // mark the current position and scan the available bytes
          long avail = inStream.available();
          inStream.mark((int) avail);
          int theChar;

          for (int index=0;index<avail;index++){
            theChar = inStream.read();
            // the bytes are unsigned ?
            theChar&=255;
            if (theChar>127){
              // reset the stream for "normal" reading
              inStream.reset();
              return false;
            }
          }
          // reset the stream for "normal" reading
          inStream.reset();
          return true;
        } catch (IOException ioex){
          EmpressSQLError.throwSQLException(ioex,"HY000");
        }

        return false;
    }

    void setLength(int length) {
      m_length = length;
    }


    void setChunkSize(int chunkSize) {
      if (chunkSize < 1024)
          return;

      m_chunkSize = chunkSize;
    }

    void open() {
      int length = m_headSize+ m_chunkSize;

      m_outmsg = new EmpressMessage(length+128);//alloc the DMsg

      m_dataOffset = m_outmsg.getPos() + m_headSize;

    }

    void close() {
      if(m_outmsg != null){
          m_outmsg = null;
          m_data=null;
          m_inputStream = null;
      }
    }

    EmpressMessage send() throws SQLException{
        while(sendChunk()){ };
        return exec_reply;
    }

    private boolean sendChunk() throws SQLException {
	int status = 0;
	int length = 0;
        int offset = 0;

        boolean more = true;

	m_data = m_outmsg.getBuffer();

        try
        { // MUST get a buffer of length chunk_size !
          length = m_inputStream.read(m_data, m_dataOffset, m_chunkSize);
          if (length == -1) {
              // zero stream case:
              length = 0;
              status = 3;
              more = false;
          }
        }
        catch (IOException iox) {
          EmpressSQLError.throwSQLException(iox.toString(), "HY000");
        }

        // At the end of the stream this is the last buffer. We signal
        // this by marking the entire message as SQL_NULL.
	if (more == false)
	{
	  status     = 3;  // ALL_DATA=1, SQLNULL  for EMPRESSPUTDATA
	}

        m_outmsg.writeInt4(m_stmtid );;//stmtid
        m_outmsg.writeInt2((short)status);//stream status
        m_outmsg.writeInt2((more == false?(short)-1:m_dttype));
	m_outmsg.writeInt2((short)m_column);
        m_outmsg.writeInt4(offset); // NO OFFSET Yet -- ALLWAYS ZERO
	m_outmsg.writeInt4(length);
	m_outmsg.setPos(m_outmsg.getPos() + length );
	m_outmsg.writeByte((byte)0);// EMPRESSXSFLAG read 1 byte
	try {
	    exec_reply = m_conn.exchange(EmpressProtocol.OP_PUTDATA, m_outmsg,exec_reply);
            m_conn.check_sqlstatus(exec_reply);
	} catch (Exception e) {
            EmpressSQLError.throwSQLException(e.toString(), "HY000");
	}
	m_outmsg.reset();
	return more;
    }

}
