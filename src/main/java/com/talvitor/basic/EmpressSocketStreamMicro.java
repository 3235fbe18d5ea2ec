/*
 * Opens the socket through EmpressSocketMaker's thread-based time limit, then applies the same
 * TCP_NODELAY and read timeout settings as EmpressSocketStream.
 */
package com.talvitor.basic;

import java.io.IOException;

public class EmpressSocketStreamMicro extends EmpressAbstractSocketStream
   implements EmpressConnectionStream {

   public void open(int timeout) throws IOException {
      if (timeout < 0) {
         timeout = TIMEOUT_OPEN;
      }
      socket = EmpressSocketMaker.getSocket(this.host, this.port, timeout);
      socket.setTcpNoDelay(true);
      socket.setSoTimeout(1000 * timeout);
   }    
}
