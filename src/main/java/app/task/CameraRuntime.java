package app.task;

import android.os.HandlerThread;

import java.util.concurrent.Executor;

/** The camera's threads: its executor and its scheduler thread, which may be null. */
public class CameraRuntime {
    public final Executor executor;
    public final HandlerThread schedulerThread;

    /**
     * Stores both as given; neither is copied nor checked for null.
     */
    public CameraRuntime(Executor executor, HandlerThread schedulerThread) {
        this.executor = executor;
        this.schedulerThread = schedulerThread;
    }
}
