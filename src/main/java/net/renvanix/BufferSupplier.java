package net.renvanix;

import buffers.Buffer;

/**
 * Callback that supplies a {@link Buffer}.
 */
public interface BufferSupplier
{
    /**
     * Obtain a buffer.
     * @return the buffer
     */
    public Buffer getBuffer();
}
