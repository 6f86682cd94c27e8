/*
 * Declares a Source that is also a ReadableByteChannel, exposing its Buffer, typed reads, byte
 * searching, range comparison and an InputStream view.
 */
package app.io;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

public interface BufferedSource extends Source, ReadableByteChannel {

    Buffer buffer();

    ByteString peek(long byteCount) throws EOFException;

    /**
     * The fixed-size reads, peek and skip declare EOFException. require, readByteArray(), the
     * readUtf8 methods and indexOf declare no checked exception.
     */
    void require(long byteCount);

    void readFully(byte[] sink) throws EOFException;

    void skip(long byteCount) throws EOFException;

    byte readByte() throws EOFException;

    byte[] readByteArray();

    byte[] readByteArray(long byteCount) throws EOFException;

    int readInt() throws EOFException;

    int readIntLe() throws EOFException;

    long indexOf(byte value);

    long readLong() throws EOFException;

    long readLongLe() throws EOFException;

    short readShort() throws EOFException;

    short readShortLe() throws EOFException;

    String readUtf8(long byteCount);

    String readUtf8Line();

    boolean exhausted();

    boolean rangeEquals(long offset, ByteString bytes);

    InputStream inputStream();

}
