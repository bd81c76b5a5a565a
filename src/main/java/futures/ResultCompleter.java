package futures;

/** Completes the future it belongs to, with a value or an error. */
public class ResultCompleter {
    public final CompletableResult future = new CompletableResult();

    public boolean set(Object value) {
        // False when the future already ended; the first value or error wins.
        return future.complete(value);
    }

    public boolean setException(Throwable error) {
        return future.completeExceptionally(error);
    }
}
