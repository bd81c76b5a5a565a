package processing;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/** Takes camera frames on input surfaces and draws them to its output surfaces, all on its GL thread. */
public class GlSurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public final Handler glHandler;
    public final Executor glExecutor;
    public final GlRenderer renderer = new GlRenderer();
    public final Map<OutputSurface, Surface> outputSurfaces = new HashMap<>();
    public final List<SnapshotRequest> pendingSnapshots = new ArrayList<>();
    public int inputSurfaceCount;

    public GlSurfaceProcessor() {
        HandlerThread glThread = new HandlerThread("GL Thread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        // Posting to glHandler runs tasks in order on the GL thread, so init runs before anything
        // queued later.
        glExecutor = glHandler::post;
        // Init is posted rather than called, so the HandlerThread, not the constructing thread,
        // becomes the GL thread.
        glExecutor.execute(renderer::init);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The renderer draws nothing, so a new frame needs no work here.
    }
}
