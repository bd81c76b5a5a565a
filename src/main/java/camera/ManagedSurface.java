/*
 * Tracks surface counts across all instances: each construction bumps the shared counters and logs
 * both, with the new instance.
 */
package camera;

import android.util.Log;

import futures.CompletableResult;

import java.util.concurrent.atomic.AtomicInteger;

/** A surface that is counted from its making until its termination. */
public class ManagedSurface {
    public static final AtomicInteger activeCount = new AtomicInteger();
    public static final AtomicInteger totalCount = new AtomicInteger();
    public final CompletableResult terminationFuture = new CompletableResult();
    public final Object lock = new Object();
    public boolean closed;
    public int useCount;

    public ManagedSurface() {
        // Both counters rise by one per construction; the third surface made logs total_surfaces=3
        // and used_surfaces=3 unless activeCount was lowered elsewhere.
        logCounts(activeCount.incrementAndGet(), totalCount.incrementAndGet(), "Surface created");
    }

    public void logCounts(int active, int total, String message) {
        Log.d("DeferrableSurface", message + "[total_surfaces=" + total + ", used_surfaces=" + active + "] " + this);
    }
}
