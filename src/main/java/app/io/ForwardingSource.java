/*
 * Base class for sources that wrap another source: read, timeout and close pass to the delegate
 * unchanged, and subclasses override them to act around the call.
 */
package app.io;

import java.io.IOException;

public abstract class ForwardingSource implements Source {

    private final Source delegate;

    /**
     * A null source is rejected at once with IllegalArgumentException, so the delegate is never
     * null afterwards.
     */
    public ForwardingSource(Source source) {
        if (source == null) {
            throw new IllegalArgumentException("delegate == null");
        }
        this.delegate = source;
    }

    @Override
    public long read(Buffer buffer, long byteCount) {
        return this.delegate.read(buffer, byteCount);
    }

    @Override
    public Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    /**
     * Final, so every subclass sees the same wrapped source that was given to the constructor.
     */
    public final Source getDelegate() {
        return this.delegate;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + this.delegate.toString() + ")";
    }

}
