package app.io;

/**
 * Base class for sinks that wrap another sink: every Sink call passes to the delegate unchanged,
 * and subclasses override a method to act around the forwarding.
 */
public abstract class ForwardingSink implements Sink {

    /**
     * Private with no getter, so subclasses reach the delegate only through super calls.
     */
    private final Sink delegate;

    public ForwardingSink(Sink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("delegate == null");
        }
        this.delegate = sink;
    }

    @Override
    public void write(Buffer buffer, long byteCount) {
        this.delegate.write(buffer, byteCount);
    }

    @Override
    public Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public void close() {
        this.delegate.close();
    }

    @Override
    public void flush() {
        this.delegate.flush();
    }

    @Override
    public String toString() {
        // For example, a subclass LoggingSink wrapping sink X prints as LoggingSink(X's toString).
        return getClass().getSimpleName() + "(" + this.delegate.toString() + ")";
    }

}
