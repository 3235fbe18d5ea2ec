/*
 * Singly linked list of byte ranges. The head keeps running totals and a tail pointer, so an
 * append takes constant time. The totals let a sender write one length header for all chunks
 * before streaming each range.
 */
package com.talvitor.basic;

public class EmpressDataChunk
{
    byte[] buf = null;
    int offset = 0;
    int length = 0;

    /** Length of this chunk and all its siblings */
    int size = 0;
    
    /** Number of chunks of this chunk and it siblings */
    int count = 0;
    
    private EmpressDataChunk next = null;
    private EmpressDataChunk last = null;
    
    public EmpressDataChunk(byte[] buf, int offset, int length)
    {
        this.buf = buf;
        this.offset = offset;
        this.length = length;
        this.size = length;
        this.count = 1;
        this.last = this;
        this.next = null;
    }
    
    public EmpressDataChunk(EmpressMessage msg)
    {
        // Wraps a message's payload, meaning the bytes from offset 12 up to its write position.
        this(msg.getBuffer(), EmpressMessage.HDR_NBYTES, msg.getPos() - EmpressMessage.HDR_NBYTES);
    }
    
    public void push(EmpressDataChunk chunk)
    {
        last.next = chunk;
        last = chunk.last;
        // Only this head's size, count and last are updated, and an appended list keeps its own
        // totals. Example: a 10-byte head pushed with a 5-byte chunk gets size 15 and count 2.
        size += chunk.size;
        count += chunk.count;
    }
    
    public void push(byte[] buf, int offset, int length)
    {
        last.next = new EmpressDataChunk(buf, offset, length);
        last = last.next;
        size += length;
        count ++;
    }
    
    public EmpressDataChunk next()
    {
        return next;
    }
}
