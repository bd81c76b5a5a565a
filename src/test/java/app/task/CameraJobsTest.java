/*
 * Robolectric tests of the TaskRunner kinds that act on the GL surface processor, on hand-off
 * consumers, on releasable resources and on the camera runtime. Each runner is run either directly
 * on the test thread or through onGlThread. Empty GL jobs posted afterwards give work queued on
 * the GL thread its turn before state is checked.
 */
package app.task;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import futures.ResultCompleter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import processing.GlSurfaceProcessor;
import processing.OutputSurface;
import processing.SnapshotRequest;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    // Runs job on the processor's GL thread and waits until it is done.
    private static void onGlThread(GlSurfaceProcessor processor, Runnable job) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        processor.glExecutor.execute(() -> {
            try {
                job.run();
            } finally {
                // Counting down in finally frees the waiting test even when job throws.
                done.countDown();
            }
        });
        // await returns false after five seconds, so a stuck GL thread fails the test instead of
        // hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void outputSurfaceIsRegisteredUntilItCloses() throws Exception {
        GlSurfaceProcessor processor = new GlSurfaceProcessor();
        Surface surface = new Surface(new SurfaceTexture(2));
        OutputSurface output = new OutputSurface(surface);
        // Kind 28 adds the output's surface to the renderer's list and maps the output to that
        // surface in the processor.
        onGlThread(processor, new TaskRunner(28, processor, output));
        assertTrue(processor.renderer.outputSurfaces.contains(surface));
        assertSame(surface, processor.outputSurfaces.get(output));

        // close needs the executor and listener set by getSurface, so it only succeeds because
        // kind 28 called getSurface. The empty GL job then lets both maps be checked as empty.
        output.close();
        onGlThread(processor, () -> { });
        assertTrue(processor.outputSurfaces.isEmpty());
        assertTrue(processor.renderer.outputSurfaces.isEmpty());
    }

    @Test
    public void snapshotsWaitInOrder() {
        GlSurfaceProcessor processor = new GlSurfaceProcessor();
        SnapshotRequest first = new SnapshotRequest();
        SnapshotRequest second = new SnapshotRequest();
        // Kind 27, run on the test thread, appends each request, so the list keeps the order of
        // the calls.
        new TaskRunner(27, processor, first).run();
        new TaskRunner(27, processor, second).run();
        assertEquals(List.of(first, second), processor.pendingSnapshots);
    }

    @Test
    public void inputSurfaceIsProvidedThenCleanedUp() throws Exception {
        GlSurfaceProcessor processor = new GlSurfaceProcessor();
        FrameSurfaceRequest request = new FrameSurfaceRequest(new Size(640, 480));
        // Kind 29 gives the request a valid input surface and raises the input count from 0 to 1.
        onGlThread(processor, new TaskRunner(29, processor, request));
        assertTrue(request.surface.isValid());
        assertEquals(1, processor.inputSurfaceCount);

        // Clearing the log first leaves only what the cancel writes, which must be one entry under
        // the processor's tag.
        ShadowLog.clear();
        request.cancel();
        onGlThread(processor, () -> { });
        assertEquals(1, ShadowLog.getLogsForTag("GlSurfaceProcessor").size());

        // surfaceDone leads to the cleanup, which releases the surface and texture and brings the
        // count back to 0.
        request.surfaceDone();
        onGlThread(processor, () -> { });
        assertFalse(request.surface.isValid());
        assertEquals(0, processor.inputSurfaceCount);
    }

    @Test
    public void inputSurfaceNeedsTheInitializedGlThread() throws Exception {
        GlSurfaceProcessor processor = new GlSurfaceProcessor();
        // After an empty GL job the renderer reports itself initialized, so the first run fails
        // only on the thread check.
        onGlThread(processor, () -> { });
        FrameSurfaceRequest request = new FrameSurfaceRequest(new Size(640, 480));
        Runnable job = new TaskRunner(29, processor, request);
        assertEquals("Not on the GL thread.", assertThrows(IllegalStateException.class, job::run).getMessage());
        // The second run is still off the GL thread, yet the message now names the renderer, so
        // initialization is checked first. Neither failure gives the request a surface.
        processor.renderer.initialized.set(false);
        assertEquals("The renderer is not initialized.", assertThrows(IllegalStateException.class, job::run).getMessage());
        assertNull(request.surface);
    }

    @Test
    public void handsOffReachTheirConsumers() {
        List<Object> received = new ArrayList<>();
        SessionHandle session = new SessionHandle();
        RequestHandle handle = new RequestHandle();
        FrameSurfaceRequest request = new FrameSurfaceRequest(new Size(1, 1));
        // Kinds 0 and 3 give their first argument to the consumer in the second. Kind 4 gives the
        // request to the handler in the first.
        new TaskRunner(0, session, (camera.HandleConsumer) received::add).run();
        new TaskRunner(3, handle, (camera.HandleConsumer) received::add).run();
        new TaskRunner(4, (SurfaceRequestHandler) received::add, request).run();
        assertEquals(List.of(session, handle, request), received);
    }

    @Test
    public void ownerIsReleasedBeforePayload() {
        List<String> released = new ArrayList<>();
        // Kind 2 releases its first argument, then its second. With a null second it releases only
        // the first and does not throw.
        new TaskRunner(2, (ReleasableResource) () -> released.add("owner"), (ReleasableResource) () -> released.add("payload")).run();
        new TaskRunner(2, (ReleasableResource) () -> released.add("alone"), null).run();
        assertEquals(List.of("owner", "payload", "alone"), released);
    }

    @Test
    public void runtimeShutsDownItsThreads() throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        HandlerThread scheduler = new HandlerThread("scheduler");
        scheduler.start();
        ResultCompleter completer = new ResultCompleter();
        // Kind 1 shuts down the runtime's executor, ends the scheduler thread and completes the
        // future.
        new TaskRunner(1, new CameraRuntime(new LockedExecutor(pool), scheduler), completer).run();
        assertTrue(pool.isShutdown());
        scheduler.join(5000);
        assertFalse(scheduler.isAlive());
        assertTrue(completer.future.isDone());

        ExecutorService untouched = Executors.newSingleThreadExecutor();
        ResultCompleter alone = new ResultCompleter();
        // With no scheduler thread the executor keeps running, yet the future still completes; the
        // test shuts that pool down itself.
        new TaskRunner(1, new CameraRuntime(new LockedExecutor(untouched), null), alone).run();
        assertFalse(untouched.isShutdown());
        assertTrue(alone.future.isDone());
        untouched.shutdown();
    }
}
