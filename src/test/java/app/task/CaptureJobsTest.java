/*
 * Robolectric tests of the capture kinds of TaskRunner, each run directly on the test thread. job
 * builds a capture job whose callbacks run on the calling thread and whose save target adds each
 * reply to replies. This lets replies and the job's complete flag be read as soon as run returns.
 */
package app.task;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import capture.CaptureCallbacks;
import capture.CaptureJob;
import capture.CaptureListener;
import capture.CaptureQueue;
import capture.SaveTarget;
import channel.ReplySink;
import events.EventChannel;
import imaging.ImageWriterListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import output.SavedOutput;

@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {
    private final List<Object> replies = new ArrayList<>();
    private final File file = new File("/tmp/capture.jpg");

    // A job whose capture has finished, replying to replies on the calling thread.
    private CaptureJob job(boolean captured) {
        // Runnable::run as the executor delivers replies synchronously, with no looper involved.
        CaptureJob job = new CaptureJob(new CaptureCallbacks(Runnable::run, new SaveTarget(file, replies::add)));
        if (captured) {
            // Setting the capture future marks the image as captured, which final results require.
            job.captureFuture.set(null);
        }
        return job;
    }

    @Test
    public void savedOutputRepliesItsPath() {
        CaptureJob job = job(true);
        // Kind 8 with a saved output replies the file's absolute path and marks the job complete.
        new TaskRunner(8, new CaptureListener(job), new SavedOutput()).run();
        assertTrue(job.complete);
        assertEquals(List.of(file.getAbsolutePath()), replies);
    }

    @Test
    public void finalResultChecksTheCaptureAndAbort() {
        CaptureJob early = job(false);
        // A final result that arrives before the capture future is set throws with this message.
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> new TaskRunner(8, new CaptureListener(early), new SavedOutput()).run());
        assertEquals("onImageCaptured() must be called before onFinalResult()", error.getMessage());
        CaptureJob aborted = job(true);
        // An aborted job takes kinds 8 and 9 without replying and without completing.
        aborted.aborted = true;
        new TaskRunner(8, new CaptureListener(aborted), new SavedOutput()).run();
        new TaskRunner(9, new CaptureListener(aborted), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)).run();
        assertFalse(early.complete || aborted.complete);
        assertTrue(replies.isEmpty());
    }

    @Test
    public void capturedImageIsSent() {
        CaptureJob job = job(true);
        CapturedImage image = new CapturedImage();
        new TaskRunner(10, new CaptureListener(job), image).run();
        assertTrue(job.complete);
        assertEquals(List.of(image), replies);
        // Kind 12 refuses callbacks built with a null save target, using this message.
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> new TaskRunner(12, new CaptureCallbacks(Runnable::run, null), image).run());
        assertEquals("One and only one callback is allowed.", error.getMessage());
    }

    @Test
    public void processedImageIsHandedOnOrClosed() {
        CaptureJob job = job(true);
        ProcessedImage image = new ProcessedImage();
        new TaskRunner(7, new CaptureListener(job), image).run();
        assertTrue(job.complete);
        assertEquals(List.of(image), replies);
        CaptureJob aborted = job(true);
        aborted.aborted = true;
        ProcessedImage dropped = new ProcessedImage();
        // An aborted job closes a processed image instead of replying it. The image handed on
        // earlier stays open, so replies still holds one entry.
        new TaskRunner(7, new CaptureListener(aborted), dropped).run();
        assertTrue(dropped.closed);
        assertFalse(image.closed);
        assertEquals(1, replies.size());
    }

    @Test
    public void bitmapIsHandedOn() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Kind 9 replies the bitmap object itself.
        new TaskRunner(9, new CaptureListener(job(true)), bitmap).run();
        assertEquals(List.of(bitmap), replies);
    }

    @Test
    public void jobLeavesTheQueue() {
        CaptureQueue queue = new CaptureQueue();
        CaptureJob job = job(true);
        queue.incompleteJobs.add(job);
        // Kind 11 removes the job from the queue's incomplete list.
        new TaskRunner(11, queue, job).run();
        assertTrue(queue.incompleteJobs.isEmpty());
    }

    @Test
    public void channelsHearTheirMessages() {
        ArrayList<Object> events = new ArrayList<>(List.of("a", "b"));
        // Kind 14 replies the events list itself. Kind 22 replies text to a sink, and with a null
        // sink drops the text without throwing.
        new TaskRunner(14, new EventChannel(replies::add), events).run();
        new TaskRunner(22, (ReplySink) replies::add, "text").run();
        new TaskRunner(22, null, "lost").run();
        // Kind 26 adds exactly one reply, the third, whose value is not checked.
        new TaskRunner(26, (ImageWriterListener) replies::add, null).run();
        assertEquals(List.of(events, "text"), replies.subList(0, 2));
        assertEquals(3, replies.size());
    }
}
