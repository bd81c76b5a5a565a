package processing;

import android.view.Surface;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the OpenGL renderer, which is not rebuilt: it draws nothing, and only holds its
 * state and the output surfaces registered with it.
 */
public class GlRenderer {
    public final AtomicBoolean initialized = new AtomicBoolean();
    public final Set<Surface> outputSurfaces = new HashSet<>();
    public Thread glThread;
    // The texture that input frames arrive in; with no GL context, a fixed name.
    public int textureName;

    /** Binds the renderer to the calling thread, which becomes its GL thread. */
    public void init() {
        // Later thread checks compare against this thread, so init must run on the GL thread.
        glThread = Thread.currentThread();
        textureName = 1;
        // Set last, so a thread that sees initialized true also sees glThread and textureName.
        initialized.set(true);
    }

    public void registerOutputSurface(Surface surface) {
        // A Set, so registering the same surface twice keeps one entry.
        outputSurfaces.add(surface);
    }

    public void unregisterOutputSurface(Surface surface) {
        outputSurfaces.remove(surface);
    }
}
