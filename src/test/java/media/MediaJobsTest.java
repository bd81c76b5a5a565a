/*
 * Tests, under Robolectric, how TaskDispatcher passes results, errors and callbacks to the target
 * it was built with, where the integer beside the target picks the behavior. Each test builds a
 * target whose callbacks record into the shared seen list, drives the dispatcher, then compares
 * seen with the expected sequence. The encoder's executor only appends tasks to queued, so its
 * error reports run only when a test removes a task and runs it. JUnit creates a fresh instance
 * per test, so both lists start empty.
 */
package media;

import static org.junit.Assert.*;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;

import app.task.ActionResult;
import app.task.OperationCanceledException;
import app.task.Session;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import audio.AudioRenderer;
import audio.EventDispatcher;
import core.UnitValue;
import encoder.Encoder;
import encoder.InputBuffer;
import flow.DataStream;
import futures.CompletableResult;
import futures.FutureUtils;
import intrinsics.SuspendState;
import mediacommon.TrackGroup;
import messages.Reply;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import period.MediaPeriod;
import period.SampleStreamWrapper;
import sample.TrackGroupArray;
import sink.SinkListener;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Records every callback in arrival order; a null result is stored as the string "null"
     * because List.of, used in the assertions, rejects null elements.
     */
    private final List<Object> seen = new ArrayList<>();
    /**
     * Collects tasks given to the encoder's executor so a test can prove an error is reported
     * later rather than inside the dispatching call.
     */
    private final List<Runnable> queued = new ArrayList<>();
    private final Reply reply = new Reply() {
        @Override
        public void success(Object result) {
            seen.add(result == null ? "null" : result);
        }

        @Override
        public void error(Throwable error) {
            seen.add(error);
        }
    };
    /**
     * Stores code, message and cause as three entries so one assertion can check all of them in
     * order.
     */
    private final Encoder encoder = new Encoder(queued::add) {
        @Override
        public void handleEncodeError(int error, String message, Throwable throwable) {
            seen.addAll(Arrays.asList(error, message, throwable));
        }
    };

    @Test
    public void resultsAndErrorsAreReplied() {
        ActionResult action = new ActionResult();
        // For these kinds the reply is null whatever the result, so "ignored" never appears in
        // seen.
        for (int kind : new int[] {6, 7, 8, 10}) {
            new TaskDispatcher(reply, kind).onResult("ignored");
        }
        new TaskDispatcher(reply, 9).onResult(action);
        // The expected 5L shows the Integer 5 is replied as a long; a passed-through Integer would
        // not equal 5L.
        new TaskDispatcher(reply, 11).onResult(5);
        assertEquals(List.of("null", "null", "null", "null", action, 5L), seen);
        seen.clear();
        OperationCanceledException canceled = new OperationCanceledException();
        RuntimeException failure = new RuntimeException();
        // The expected list shows kinds 6, 7 and 10 forward a cancellation as an error, while
        // kinds 8, 9 and 11 turn it into a null success; every kind forwards the plain failure.
        for (int kind : new int[] {6, 7, 8, 9, 10, 11}) {
            new TaskDispatcher(reply, kind).onError(canceled);
            new TaskDispatcher(reply, kind).onError(failure);
        }
        assertEquals(List.of(canceled, failure, canceled, failure, "null", failure, "null", failure, canceled, failure, "null", failure), seen);
    }

    @Test
    public void endOfStreamBufferIsSubmittedAndWatched() throws Exception {
        InputBuffer buffer = new InputBuffer();
        // Kind 0 with an encoder takes the result as an InputBuffer, stamps it with the encoder's
        // current uptime, marks end of stream and submits it.
        new TaskDispatcher(encoder, 0).onResult(buffer);
        assertEquals(encoder.timeProvider.uptimeUs(), buffer.presentationTimeUs);
        assertTrue(buffer.endOfStream && buffer.terminated.get());
        RuntimeException failure = new RuntimeException("lost");
        buffer.terminationFuture.completeExceptionally(failure);
        // A failure of the termination future is not reported yet; it waits on the encoder's
        // executor.
        assertTrue(seen.isEmpty());
        queued.remove(0).run();
        // A plain exception is reported with code 0 and its own message.
        assertEquals(List.of(0, "lost", failure), seen);
        seen.clear();

        InputBuffer codecBuffer = new InputBuffer();
        new TaskDispatcher(encoder, 0).onResult(codecBuffer);
        // CodecException has no public constructor, so reflection builds one; the expected 1 shows
        // its first constructor argument becomes the reported code instead of 0.
        Constructor<MediaCodec.CodecException> make = MediaCodec.CodecException.class.getDeclaredConstructor(int.class, int.class, String.class);
        make.setAccessible(true);
        MediaCodec.CodecException codecError = make.newInstance(1, 2, "codec");
        codecBuffer.terminationFuture.completeExceptionally(codecError);
        queued.remove(0).run();
        assertEquals(List.of(1, "codec", codecError), seen);

        CompletableResult own = new CompletableResult();
        // Cancelling the wrapper returned by nonCancellationPropagating must leave the wrapped
        // future uncancelled.
        FutureUtils.nonCancellationPropagating(own).cancel(true);
        assertFalse(own.isCancelled());
    }

    @Test
    public void bufferErrors() {
        InputBuffer used = new InputBuffer();
        // Once submitted, the buffer cannot be handed to the dispatcher again.
        used.submit();
        assertEquals("The buffer is submitted or canceled.",
                assertThrows(IllegalStateException.class, () -> new TaskDispatcher(encoder, 0).onResult(used)).getMessage());
        RuntimeException failure = new RuntimeException();
        // Failing to get a buffer is reported at once, without running a queued task, using code 0
        // and a fixed message.
        new TaskDispatcher(encoder, 0).onError(failure);
        assertEquals(List.of(0, "Unable to acquire InputBuffer.", failure), seen);
    }

    @Test
    public void audioSinkErrorReachesTheListener() {
        SinkListener listener = new SinkListener() {
            @Override
            public void onAudioSinkError(Exception error) {
                seen.add(error);
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public long getPendingBytes() {
                return 0;
            }
        };
        Exception error = new Exception();
        new TaskDispatcher(new AudioRenderer(new EventDispatcher(new Handler(Looper.getMainLooper()), listener)), 0).onAudioSinkError(error);
        // With no handler the error is dropped, so only the first error reaches seen.
        new TaskDispatcher(new AudioRenderer(new EventDispatcher(null, listener)), 0).onAudioSinkError(new Exception());
        // The first error is posted to the main looper and reaches the listener only once the
        // looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(error), seen);
    }

    @Test
    public void periodIsPreparedWhenAllWrappersAre() {
        TrackGroup[] groups = {new TrackGroup(), new TrackGroup(), new TrackGroup()};
        SampleStreamWrapper first = new SampleStreamWrapper();
        SampleStreamWrapper second = new SampleStreamWrapper();
        first.trackGroups = new TrackGroupArray(groups[0], groups[1]);
        second.trackGroups = new TrackGroupArray(groups[2]);
        MediaPeriod period = new MediaPeriod(new SampleStreamWrapper[] {first, second}, new MediaPeriod.Callback() {
            @Override
            public void onPrepared(MediaPeriod prepared) {
                seen.add("prepared");
            }

            @Override
            public void onStreamRemoved(MediaPeriod removed) {
                seen.add("removed");
            }
        });
        TaskDispatcher dispatcher = new TaskDispatcher(period, 0);
        // One call per wrapper; the period is prepared only after the second of its two wrappers,
        // and its groups are the wrappers' groups concatenated in order, 2 + 1 = 3.
        dispatcher.finishBatchUpdate();
        assertNull(period.trackGroups);
        dispatcher.finishBatchUpdate();
        assertEquals(3, period.trackGroups.length);
        for (int i = 0; i < 3; i++) {
            assertSame(groups[i], period.trackGroups.get(i));
        }
        dispatcher.onStreamRemoved(null);
        assertEquals(List.of("prepared", "removed"), seen);

        MediaPeriod unprepared = new MediaPeriod(new SampleStreamWrapper[] {new SampleStreamWrapper()}, period.callback);
        // A wrapper without track groups makes finishing fail instead of preparing.
        assertThrows(IllegalStateException.class, () -> new TaskDispatcher(unprepared, 0).finishBatchUpdate());
    }

    @Test
    public void sessionIsClosedThenCompleted() {
        Session session = new Session() {
            @Override
            public void close() {
                // Records whether completion had already happened when close ran; the expected
                // false shows close comes first.
                seen.add(closeCompleter.future.isDone());
            }
        };
        new TaskDispatcher(session, 0).stopAndRelease();
        assertEquals(List.of(false), seen);
        assertTrue(session.closeCompleter.future.isDone());
    }

    @Test
    public void streamValuesReachTheCollector() {
        DataStream stream = (collector, continuation) -> {
            collector.emit("a", continuation);
            return collector.emit("b", continuation);
        };
        // Both values reach the collector in order, and the call yields UnitValue.INSTANCE
        // although the collector lambda returns a boolean.
        assertSame(UnitValue.INSTANCE, new TaskDispatcher(stream, 0).collectInfo((value, continuation) -> seen.add(value), null));
        assertEquals(List.of("a", "b"), seen);
        DataStream suspended = (collector, continuation) -> SuspendState.COROUTINE_SUSPENDED;
        // A suspended stream's marker is returned unchanged.
        assertSame(SuspendState.COROUTINE_SUSPENDED, new TaskDispatcher(suspended, 0).collectInfo((value, continuation) -> null, null));
    }
}
