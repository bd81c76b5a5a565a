/*
 * Pairs a start runnable with a public handle that starts out null.
 */
package scheduler;

public class ScheduledTask {
    public final Runnable onStart;
    public TaskHandle handle;

    public ScheduledTask(Runnable onStart) {
        this.onStart = onStart;
    }
}
