package net.renvanix;

import java.io.UnsupportedEncodingException;

import frame.Header;

/**
 * Writing side of a framed stream. None of these methods declares IOException, so a write failure
 * can surface only as an unchecked exception or through getErrorCode.
 */
public interface FrameWriter
{
    /**
     * Write the specified bytes onto this stream.
     * @param bytes  the array of bytes to write
     * @param off  the offset in the array to read from
     * @param len  the number of bytes to write
     */
    public void write(byte[] bytes, int off, int len);

    /**
     * Write the specified string onto this stream.
     * @param s  the string to write
     * @throws java.io.UnsupportedEncodingException if an unsupported encoding is used
     */
    public void writeString(String s)
    throws UnsupportedEncodingException;

    /**
     * Return the error code set on the stream, if any.
     * @return the stream error code
     */
    public ErrorCode getErrorCode();

    /**
     * Send the flags associated with this stream.
     * @param flags  bitmask of flags
     */
    public void writeFlags(int flags);

    /**
     * Send the headers associated with this stream.
     * @param headers  the headers to write
     */
    public void writeHeaders(Header headers);

    /**
     * Flush any buffered data.
     */
    public void flush();
}
