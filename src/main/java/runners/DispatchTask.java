/*
 * Wraps a Runnable so that running the wrapper runs it on the calling thread.
 */
package runners;

/** Runs its task. */
public final class DispatchTask implements Runnable {
    public final Runnable task;

    public DispatchTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
