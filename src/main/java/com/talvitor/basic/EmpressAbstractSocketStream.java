/*
 * Stores the host, port and input buffer size for a socket connection and implements the stream,
 * timeout and close operations on the socket field. Subclasses must supply open(int), and it must
 * set socket, because every other socket method here dereferences it. open() uses a default of 10
 * seconds. Timeouts are given in seconds.
 */
package com.talvitor.basic;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class EmpressAbstractSocketStream implements EmpressConnectionStream
{
    private boolean isClosed = false;
    /**
     * Fallback in seconds for setTimeout when it is given zero or less, so the socket gets a
     * one-hour read timeout.
     */
    private static int TIMEOUT_NORMAL = 3600;
    protected static int TIMEOUT_OPEN = 10;
    private int inbufsize;
    protected int port;
    protected Socket socket = null;
    protected String host;

    public void initStream(String host, int port)
    {
        // An input buffer size of 0 makes getInputStream return the raw socket stream.
        initStream(host, port, 0, 1024);
    }

    public void initStream(String host, int port, int inputBufferSize, int outputBufferSize)
    {
        this.inbufsize = inputBufferSize;
        this.host = host;
        this.port = port;
    }

    public void open() throws IOException
    {
        open(TIMEOUT_OPEN);
    }

    public abstract void open(int timeout) throws IOException;

    public void setTimeout(int timeout) throws IOException
    {
        if (timeout <= 0)
        {
            timeout = TIMEOUT_NORMAL;
        }
        // Converts seconds to milliseconds, so setTimeout(30) sets a 30000 ms read timeout on the
        // socket.
        socket.setSoTimeout(1000 * timeout);
    }

    public InputStream getInputStream() throws IOException
    {
        InputStream is = socket.getInputStream();
        // Each call makes a new BufferedInputStream, so callers should keep the first one. A
        // second wrapper would not see bytes already read ahead into the first.
        if (inbufsize != 0)
        {
            return new BufferedInputStream(is, inbufsize);
        }
        else
        {
            return is;
        }
    }

    public OutputStream getOutputStream() throws IOException
    {
        return socket.getOutputStream();
    }

    /**
     * Close the connection stream
     * @throws IOException
     */
    public synchronized void close() throws IOException
    {
        // The flag makes repeated close calls return without touching the socket again. Because
        // the method is synchronized, two threads cannot both pass the check.
        if (isClosed)
        {
            return;
        }

        isClosed = true;

        socket.close();
    }

    /**
     * Get host name
     * @return host name
     */
    public String getHostName()
    {
        return host;
    }

    /**
     * Get port number
     * @return the port number
     */
    public int getPort()
    {
        return port;
    }
}
