/*
 * Opens a TCP client socket with a time limit by running the blocking connect on a helper daemon
 * thread and waiting for that thread for at most the given number of seconds. The static getSocket
 * creates the maker, starts it and joins it. run stores either the new socket or the exception it
 * hit. getSocket then reads those two fields to decide whether to return the socket, rethrow the
 * failure or report a timeout.
 */
package com.talvitor.basic;

import java.io.IOException;
import java.net.Socket;

class EmpressSocketMaker extends Thread
{
   /**
    * Set by run on the helper thread and read by the caller only after join has returned or timed
    * out.
    */
   private Socket m_socket = null;
   private String host = null;
   private int port = -1;
   private Exception m_exception = null;

   public static Socket getSocket(String host, int port, int timeout) throws IOException {
      // A timeout of zero means no limit, so the connect simply blocks on the calling thread.
      if (timeout == 0) {
         return new Socket(host, port);
      }

      Socket result;
      EmpressSocketMaker maker = new EmpressSocketMaker(host, port);

      // Daemon thread, so a connect that is still pending does not keep the JVM alive
      maker.setDaemon(true);

      maker.start();

      try {
         // The timeout is in seconds and join takes milliseconds, so a timeout of 5 waits up to
         // 5000 ms.
         maker.join(timeout * 1000);
      }
      catch (InterruptedException ex) {
         throw new IOException(ex.getMessage());
      }

      Exception exception = maker.getError();
      // A failed connect is rethrown with only its message, so the original exception type and
      // stack trace are lost.
      if (exception != null) {
         throw new IOException(exception.getMessage());
      }

      result = maker.getSocket();
      // No error and no socket means run had not finished when join returned.
      if (result == null) {
         throw new IOException("socket connect timed out");
      }

      return result;
   }
   
   /**
    * Creates a new socket maker for a given address and port that will be
    * used to spawn a Socket intance in a separate thread.
    *
    * @param host The host of the server in question.
    * @param port The port of the server in question.
    *
    * @see getSocket()
    */

   public EmpressSocketMaker(String host, int port) {
      this.host = host;
      this.port = port;
   }

   /**
    * Runs the socket maker in a separate thread.
    *
    * @see getSocket()
    */

   public void run() {
      try {
         m_socket = new Socket(host, port);
      }
      catch (Exception e) {
         m_exception = e;
      }
   }

   /**
    * Returns the socket opened by the auxilliary thread.
    *
    * @return The client socket, or null if the connect failed or has not
    *         finished yet.
    */

   public Socket getSocket() {
      if (m_exception != null) {
         return null;
      }
      return m_socket;
   }

   /**
    * Returns any exception that occurred while the socket was being opened.
    *
    * @return The exeception that was returned from the socket attempt.
    */

   public Exception getError() {
      return m_exception;
   }
}
