package runners;

import android.util.Log;

import app.task.FrameSurfaceRequest;
import processing.GlSurfaceProcessor;

/** Kind 5: a processor's input surface request was cancelled; the request's cleanup frees the surface. */
public final class DispatchCallback implements Runnable {
    public final int kind;
    public final GlSurfaceProcessor processor;
    public final FrameSurfaceRequest request;

    public DispatchCallback(int kind, GlSurfaceProcessor processor, FrameSurfaceRequest request) {
        this.kind = kind;
        this.processor = processor;
        this.request = request;
    }

    @Override
    public void run() {
        // Only logs; the surface stays valid until the request's cleanup releases it.
        Log.d("GlSurfaceProcessor", "Input surface request cancelled: " + request.resolution);
    }
}
