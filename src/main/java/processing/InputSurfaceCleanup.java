/*
 * Detaches the texture's frame listener before releasing the texture, so no frame callback arrives
 * for a released texture. Then it releases the surface and lowers the processor's input surface
 * count by one. Running an instance twice would lower the count twice, so each instance is run
 * once.
 */
package processing;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.task.FrameSurfaceRequest;

/** Run once the request is done with its input surface: frees it and its texture. */
public final class InputSurfaceCleanup implements Runnable {
    public final GlSurfaceProcessor processor;
    public final FrameSurfaceRequest request;
    public final SurfaceTexture texture;
    public final Surface surface;

    public InputSurfaceCleanup(GlSurfaceProcessor processor, FrameSurfaceRequest request, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.request = request;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void run() {
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        processor.inputSurfaceCount--;
    }
}
