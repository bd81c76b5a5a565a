package scheduler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.function.Consumer;

/** Keeps tasks pending, then running, and hands each one it dispatches to dispatcher. */
public class TaskScheduler {
    public final HashSet<ScheduledTask> pending = new HashSet<>();
    public final HashSet<ScheduledTask> running = new HashSet<>();
    /**
     * Maps a handle key to its task; a started task's key is removed unless its state is retained.
     */
    public final HashMap<Object, ScheduledTask> keyedTasks = new HashMap<>();
    private final Consumer<ScheduledTask> dispatcher;

    public TaskScheduler(Consumer<ScheduledTask> dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Hands the task to dispatcher on the calling thread, adding it to neither set.
     */
    public void dispatch(ScheduledTask task) {
        dispatcher.accept(task);
    }
}
