package capture;

import camera.SurfaceEntry;
import futures.CompletableResult;
import futures.ResultCompleter;

import java.util.HashSet;

/** Tracks surfaces in use; closeFuture completes once the last is removed. */
public class SurfaceTracker {
    public final Object lock = new Object();
    public final HashSet<SurfaceEntry> surfaces = new HashSet<>();
    public ResultCompleter closeCompleter = new ResultCompleter();
    /**
     * Taken from closeCompleter at construction; replacing closeCompleter later leaves this on the
     * old future.
     */
    public CompletableResult closeFuture = closeCompleter.future;
}
