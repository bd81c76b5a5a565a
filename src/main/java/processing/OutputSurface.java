package processing;

import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/** A surface that a processor draws to; who takes it is told on close. */
public class OutputSurface {
    private final Surface surface;
    private Executor closeExecutor;
    private Consumer<Object> closeListener;

    public OutputSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Each call replaces the executor and listener, so close reports only to the last caller.
     */
    public Surface getSurface(Executor executor, Consumer<Object> listener) {
        closeExecutor = executor;
        closeListener = listener;
        return surface;
    }

    public void close() {
        // getSurface must have run first, or the executor and listener are still null.
        closeExecutor.execute(() -> closeListener.accept(this));
    }
}
