/*
 * Builds a connection stream by loading one of two socket stream classes by name, chosen by the
 * JVM version check. It creates the instance through its no-argument constructor and initializes
 * it with host, port and buffer sizes. A class that cannot be found or created surfaces as an
 * IOException carrying only the cause's message.
 */
package com.talvitor.basic;

import java.io.IOException;

public class EmpressConnectionStreamFactory
{
    public static EmpressConnectionStream getConnStream(String host,
                                                        int port,
                                                        int inputBufferSize,
                                                        int outputBufferSize) throws IOException
    {
        Class socketStreamClass = null;
        try
        {
            if (EmpressBasicUtil.isVM14())
            {
                socketStreamClass = EmpressBasicUtil.classForName("com.talvitor.basic.EmpressSocketStream");
            }
            else
            {
                socketStreamClass = EmpressBasicUtil.classForName("com.talvitor.basic.EmpressSocketStreamMicro");
            }
        }
        catch(ClassNotFoundException ex)
        {
            throw new IOException(ex.getMessage());
        }

        EmpressConnectionStream connStream;
        try
        {
            // The loaded class needs an accessible no-argument constructor and must implement
            // EmpressConnectionStream. Otherwise newInstance or the cast fails and is rethrown as
            // IOException.
            connStream = (EmpressConnectionStream) socketStreamClass.newInstance();
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }

        connStream.initStream(host, port, inputBufferSize, outputBufferSize);

        return connStream;
    }
}
