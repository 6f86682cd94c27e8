package net.renvanix;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;

import frame.Header;

/**
 * Reading side of a framed stream: payload bytes come through read, frame headers through
 * readHeaders, and readiness through available and awaitReadable. Only awaitReadable declares
 * interrupt and socket exceptions; a false return means no data became readable within the
 * timeout.
 */
public interface FrameReader
{
    /**
     * Read up to the number of bytes specified into the byte array,
     * returning the number of bytes read.
     * @param bytes  the array to read into
     * @param off  the offset into the array to place the bytes
     * @param len  the number of bytes to read
     * @return the number of bytes read
     * @throws java.io.IOException if an I/O error occurs
     */
    public int read(byte[] bytes, int off, int len)
    throws IOException;

    /**
     * Read the headers of the next frame.
     * @param headers  the headers to read into
     * @throws java.io.IOException if an I/O error occurs
     */
    public int readHeaders(Header headers)
    throws IOException;

    /**
     * Return the error code of this stream, if any.
     * @return the error code
     */
    public ErrorCode getErrorCode();

    /**
     * Wait for data to be readable on this stream.
     * @param timeout  how long to wait for data
     * @return true if data is now readable
     * @throws java.io.InterruptedIOException if the method is interrupted
     * @throws java.net.SocketException if a socket error occurs
     */
    public boolean awaitReadable(int timeout)
    throws InterruptedIOException, SocketException;

    /**
     * Return the number of bytes that can be read.
     * @return the number of readable bytes
     */
    public int available();
}
