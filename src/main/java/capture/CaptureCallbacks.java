package capture;

import java.util.concurrent.Executor;

/** The app's side of a capture: its results run on executor and reach saveTarget, which may be null. */
public class CaptureCallbacks {
    public final Executor executor;
    public final SaveTarget saveTarget;

    /**
     * Keeps both as given; check saveTarget for null before using its reply.
     */
    public CaptureCallbacks(Executor executor, SaveTarget saveTarget) {
        this.executor = executor;
        this.saveTarget = saveTarget;
    }
}
