/*
 * Robolectric tests of the TaskRunner kinds that join LiveData sources, complete futures, count
 * down latches, track surfaces and start scheduled tasks. Every runner is run on the test thread.
 * seen collects what observers, callbacks and dispatchers receive, so the tests can assert both
 * order and count.
 */
package app.task;

import static org.junit.Assert.*;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import camera.ImmediateResult;
import camera.ManagedSurface;
import camera.ObservedResult;
import camera.ObserverWrapper;
import camera.SurfaceEntry;
import camera.ValueCallback;
import capture.SurfaceTracker;
import futures.CompletableResult;
import futures.ResultCompleter;
import livedata.MergedLiveData;
import observable.LiveDataSource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import runners.DispatchTask;
import scheduler.Binding;
import scheduler.ScheduledTask;
import scheduler.TaskHandle;
import scheduler.TaskScheduler;
import scheduler.TaskState;

@RunWith(RobolectricTestRunner.class)
public class LiveDataJobsTest {
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void sourceIsAddedAndForwarded() {
        MergedLiveData merger = new MergedLiveData();
        merger.observeForever(seen::add);
        MutableLiveData<Object> source = new MutableLiveData<>();
        // Kind 23 makes the source the merger's one entry. The merger already has an active
        // observer, so the source's value reaches seen at once.
        new TaskRunner(23, merger, source).run();
        assertEquals(1, merger.sources.entryCount);
        assertSame(source, merger.sources.last.key);
        source.setValue("v");
        assertEquals(List.of("v"), seen);
    }

    @Test
    public void sourceWaitsForAnActiveObserver() {
        MergedLiveData merger = new MergedLiveData();
        MutableLiveData<Object> source = new MutableLiveData<>();
        new TaskRunner(23, merger, source).run();
        // With no active observer the merger has not yet subscribed to the source. observeForever
        // makes it subscribe, and the late value then arrives.
        assertFalse(source.hasObservers());
        merger.observeForever(seen::add);
        source.setValue("late");
        assertEquals(List.of("late"), seen);
    }

    @Test
    public void badSourcesAreRefused() {
        MergedLiveData merger = new MergedLiveData();
        MutableLiveData<Object> source = new MutableLiveData<>();
        new TaskRunner(23, merger, source).run();
        // Adding the same source again throws this message, and a null source throws
        // NullPointerException.
        assertEquals("This source was already added with the different observer",
                assertThrows(IllegalArgumentException.class, () -> new TaskRunner(23, merger, source).run()).getMessage());
        assertEquals("source cannot be null", assertThrows(NullPointerException.class, () -> new TaskRunner(23, merger, null).run()).getMessage());
    }

    @Test
    public void sourceValueCompletesTheFuture() throws Exception {
        LiveDataSource source = new LiveDataSource();
        ResultCompleter empty = new ResultCompleter();
        // Kind 19 on a source with no value yet fails the future, and the cause carries this
        // message. Once an ObservedResult holding x is set, the future yields x.
        new TaskRunner(19, source, empty).run();
        ExecutionException error = assertThrows(ExecutionException.class, empty.future::get);
        assertEquals("Observable has not yet been initialized with a value.", error.getCause().getMessage());
        source.liveData.setValue(new ObservedResult("x"));
        ResultCompleter completer = new ResultCompleter();
        new TaskRunner(19, source, completer).run();
        assertEquals("x", completer.future.get());
    }

    @Test
    public void wrapperForwardsWhileActiveUntilRemoved() {
        LiveDataSource source = new LiveDataSource();
        ObserverWrapper wrapper = new ObserverWrapper(seen::add);
        source.liveData.observeForever(wrapper);
        source.liveData.setValue(new ObservedResult("on"));
        // An inactive wrapper swallows values. Making it active again and then running kind 18
        // removes it, so only on ever reaches seen.
        wrapper.active.set(false);
        source.liveData.setValue(new ObservedResult("inactive"));
        wrapper.active.set(true);
        new TaskRunner(18, source, wrapper).run();
        source.liveData.setValue(new ObservedResult("removed"));
        assertEquals(List.of("on"), seen);
    }

    @Test
    public void immediateValueReachesTheCallback() {
        ExecutionException failure = new ExecutionException(null);
        // Kind 16 gives the value to onValue, and the ExecutionException that onValue throws then
        // goes to onError, so seen holds both in that order.
        new TaskRunner(16, new ImmediateResult("value"), new ValueCallback() {
            @Override
            public void onValue(Object value) throws ExecutionException {
                seen.add(value);
                throw failure;
            }

            @Override
            public void onError(Throwable error) {
                seen.add(error);
            }
        }).run();
        assertEquals(List.of("value", failure), seen);
    }

    @Test
    public void futuresAndLatchesComplete() throws Exception {
        ResultCompleter completer = new ResultCompleter();
        CompletableResult other = new CompletableResult();
        // Kind 25 completes the completer's future with null and cancels the other result.
        new TaskRunner(25, completer, other).run();
        assertNull(completer.future.get());
        assertTrue(other.isCancelled());

        CountDownLatch latch = new CountDownLatch(2);
        // Kind 24 runs the task and counts the latch down. The throwing task still counts it down,
        // taking it from 2 to 0, and its exception reaches the caller.
        new TaskRunner(24, new DispatchTask(() -> seen.add("ran")), latch).run();
        assertThrows(IllegalStateException.class, () -> new TaskRunner(24, new DispatchTask(() -> {
            throw new IllegalStateException();
        }), latch).run());
        assertEquals(0, latch.getCount());
        assertEquals(List.of("ran"), seen);
    }

    @Test
    public void closeFutureCompletesWithTheLastSurface() {
        SurfaceTracker tracker = new SurfaceTracker();
        SurfaceEntry first = new SurfaceEntry();
        SurfaceEntry second = new SurfaceEntry();
        tracker.surfaces.add(first);
        tracker.surfaces.add(second);
        // The future is kept here because the tracker clears its own field once the future
        // completes.
        CompletableResult closed = tracker.closeFuture;
        // Kind 15 removes one entry. The future stays open until the last entry goes, and then the
        // completer and future fields become null.
        new TaskRunner(15, tracker, first).run();
        assertFalse(closed.isDone());
        new TaskRunner(15, tracker, second).run();
        assertTrue(closed.isDone());
        assertNull(tracker.closeCompleter);
        assertNull(tracker.closeFuture);
    }

    @Test
    public void surfaceTerminationIsCounted() {
        ManagedSurface surface = new ManagedSurface();
        // The count is read after construction, so only the runner's change shows. A normal
        // termination lowers it by one; an exceptional one throws and leaves it unchanged.
        int active = ManagedSurface.activeCount.get();
        surface.terminationFuture.complete(null);
        new TaskRunner(17, surface, "trace").run();
        assertEquals(active - 1, ManagedSurface.activeCount.get());

        ManagedSurface failed = new ManagedSurface();
        failed.terminationFuture.completeExceptionally(new RuntimeException());
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> new TaskRunner(17, failed, "trace").run());
        assertTrue(error.getMessage().endsWith("[closed: false, use_count: 0] terminated with unexpected exception."));
        assertEquals(active, ManagedSurface.activeCount.get());
    }

    @Test
    public void taskStartsWithItsHandle() {
        ScheduledTask[] task = new ScheduledTask[1];
        // Kind 5 runs the handle's setup while the task still has no handle, then sets the handle
        // before onStart runs. So seen gets setup, then the handle.
        TaskHandle handle = new TaskHandle(() -> seen.add(task[0].handle == null ? "setup" : "late"), null, null);
        task[0] = new ScheduledTask(() -> seen.add(task[0].handle));
        new TaskRunner(5, task[0], handle).run();
        assertEquals(List.of("setup", handle), seen);
    }

    @Test
    public void scheduledTaskStartsRunning() {
        TaskScheduler scheduler = new TaskScheduler(seen::add);
        ScheduledTask running = new ScheduledTask(null);
        ScheduledTask dropped = new ScheduledTask(null);
        ScheduledTask kept = new ScheduledTask(null);
        dropped.handle = new TaskHandle(null, new Binding(new TaskState(false)), "drop");
        kept.handle = new TaskHandle(null, new Binding(new TaskState(true)), "keep");
        scheduler.running.add(running);
        scheduler.pending.add(dropped);
        scheduler.keyedTasks.put("drop", dropped);
        scheduler.keyedTasks.put("keep", kept);
        // Kind 6 puts a task into running, even kept, which was never pending, giving three
        // running tasks. The key of the non-retained state is dropped, and the key of the retained
        // state stays.
        new TaskRunner(6, scheduler, dropped).run();
        new TaskRunner(6, scheduler, kept).run();
        assertTrue(scheduler.pending.isEmpty());
        assertEquals(3, scheduler.running.size());
        assertEquals(List.of("keep"), new ArrayList<>(scheduler.keyedTasks.keySet()));
        // The task being started is dispatched ahead of the task that was already running.
        assertEquals(List.of(dropped, running), seen.subList(0, 2));
        assertSame(kept, seen.get(2));
        assertEquals(5, seen.size());
    }
}
