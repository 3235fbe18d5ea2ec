package com.talvitor.basic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface EmpressConnectionStream
{
    /**
     * Get output stream
     *
     * @return OutputStream
     */
    public OutputStream getOutputStream() throws IOException;

    /**
     * Get input stream
     *
     * @return InputStream
     */
    public InputStream getInputStream() throws IOException;

    /**
     * Initialize the connection stream
     *
     * @param  host the host that the Empress DBMS resides on
     * @param  port the host's port where Empress server is listening on
     */
    public void initStream(String host, int port);

    /**
     * Initialize the connection stream
     *
     * @param  host the host that the Empress DBMS resides on
     * @param  port the host's port where Empress server is listening on
     * @param  inputBufferSize input buffer size, if 0 means no buffer
     * @param  outputBufferSize output buffer size
     */
    public void initStream(String host, int port, int inputBufferSize, int outputBufferSize);

    /**
     * Open the connection stream
     *
     * @throws IOException
     */
    public void open() throws IOException;

    /**
     * Open the connection stream with a timeout
     * @param  timeout
     * @throws IOException
     */
    public void open(int timeout) throws IOException;

    public void setTimeout(int timeout) throws IOException;

    /**
     * Close the connection stream
     * @throws IOException
     */
    public void close() throws IOException;

    /**
     * Get host name
     * @return host name
     */
    public String getHostName();

    /**
     * Get port number
     * @return the port number
     */
    public int getPort();
}
