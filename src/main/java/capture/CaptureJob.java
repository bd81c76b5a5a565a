package capture;

import futures.ResultCompleter;

/** One capture, from its request until its result is handed on. */
public class CaptureJob {
    public final ResultCompleter captureFuture = new ResultCompleter();
    public final CaptureCallbacks callbacks;
    public boolean aborted;
    public boolean complete;

    public CaptureJob(CaptureCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Only sets the flag; captureFuture is completed separately and aborted is untouched.
     */
    public void markComplete() {
        complete = true;
    }
}
