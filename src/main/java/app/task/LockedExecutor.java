/*
 * Forwards each task to a wrapped ExecutorService while holding a public lock object; the lock
 * covers only the hand-off to the pool, not the task's later run on a pool thread.
 */
package app.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Runs tasks on threadPool, guarded by lock. */
public class LockedExecutor implements Executor {
    public final Object lock = new Object();
    public final ExecutorService threadPool;

    public LockedExecutor(ExecutorService threadPool) {
        this.threadPool = threadPool;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (lock) {
            threadPool.execute(task);
        }
    }
}
