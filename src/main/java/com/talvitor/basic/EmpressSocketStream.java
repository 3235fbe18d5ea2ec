/*
 * Opens the stream's socket through the standard Socket API, using one timeout in seconds for both
 * the connect and later reads; a negative timeout selects TIMEOUT_OPEN.
 */
package com.talvitor.basic;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class EmpressSocketStream extends EmpressAbstractSocketStream
   implements EmpressConnectionStream {

   public void open(int timeout) throws IOException {
      if (timeout < 0) {
         timeout = TIMEOUT_OPEN;
      }

      socket = new Socket();
      socket.setTcpNoDelay(true);
      // Seconds become milliseconds, so 10 gives 10000 ms.
      socket.setSoTimeout(1000 * timeout);

      // Call socket.connect with timout to match the socket.setSoTimeout timeout.
      socket.connect(new InetSocketAddress(this.host, this.port), (timeout * 1000));
   }
}
