/*
 * Declares a Sink that is also a WritableByteChannel and exposes its Buffer. Every write method
 * returns a BufferedSink, so calls chain, e.g. sink.writeInt(1).writeUtf8(s).
 */
package app.io;

import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel {

    Buffer buffer();

    @Override
    void flush();

    BufferedSink emit();

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink writeByte(int value);

    BufferedSink writeDecimalLong(long value);

    BufferedSink writeInt(int value);

    BufferedSink writeLong(long value);

    BufferedSink writeShort(int value);

    BufferedSink writeUtf8(String string);
}
