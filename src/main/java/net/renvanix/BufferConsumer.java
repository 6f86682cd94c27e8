package net.renvanix;

import buffers.Buffer;

/**
 * Callback that consumes a {@link Buffer}.
 */
public interface BufferConsumer
{
    /**
     * Accept a buffer.
     * @param buf  the buffer to accept
     */
    public void accept(Buffer buf);
}
