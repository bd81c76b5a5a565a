package scheduler;

/** The state a task is bound to; a retained state keeps the task's key. */
public class TaskState {
    /**
     * Fixed at construction; when true, starting the task keeps its key.
     */
    private final boolean retained;

    public TaskState(boolean retained) {
        this.retained = retained;
    }

    public boolean isRetained() {
        return retained;
    }
}
