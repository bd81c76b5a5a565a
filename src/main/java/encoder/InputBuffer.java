/*
 * A buffer of encoder input that can be submitted once; it also carries its timestamp, an
 * end-of-stream flag and a termination future.
 */
package encoder;

import futures.CompletableResult;

import java.util.concurrent.atomic.AtomicBoolean;

/** A buffer of encoder input; whoever takes it completes terminationFuture. */
public class InputBuffer {
    public final AtomicBoolean terminated = new AtomicBoolean();
    public final CompletableResult terminationFuture = new CompletableResult();
    public boolean endOfStream;
    public long presentationTimeUs;

    public void setPresentationTimeUs(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    public boolean submit() {
        // getAndSet lets exactly one caller win, even across threads: the first sees false and
        // returns true, every later call returns false.
        return !terminated.getAndSet(true);
    }
}
