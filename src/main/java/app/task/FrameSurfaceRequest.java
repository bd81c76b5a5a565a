package app.task;

import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import processing.InputSurfaceCleanup;

/** A camera's request for a surface to draw frames of resolution to. */
public class FrameSurfaceRequest {
    public final Size resolution;
    private final List<Runnable> cancellationListeners = new ArrayList<>();
    public Surface surface;
    private Executor cleanupExecutor;
    private InputSurfaceCleanup cleanup;

    public FrameSurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public void addCancellationListener(Executor executor, Runnable listener) {
        // Each listener is wrapped so that cancel() runs it on the executor it was added with, not
        // on the cancelling thread.
        cancellationListeners.add(() -> executor.execute(listener));
    }

    public void provideSurface(Surface surface, Executor executor, InputSurfaceCleanup cleanup) {
        this.surface = surface;
        this.cleanupExecutor = executor;
        this.cleanup = cleanup;
    }

    /** The camera no longer wants the surface: its listeners hear of it. */
    public void cancel() {
        // Listeners run in the order they were added; the list is never cleared, so a second
        // cancel tells them again.
        for (Runnable listener : cancellationListeners) {
            listener.run();
        }
    }

    /** The camera is done drawing to the surface, which its provider may now free. */
    public void surfaceDone() {
        // Call only after provideSurface, which sets the executor and cleanup used here.
        cleanupExecutor.execute(cleanup);
    }
}
