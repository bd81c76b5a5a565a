/*
 * Guards for renderer calls: one throws when the initialized flag differs from the expected state,
 * naming which way, the other unless the caller runs on the given GL thread.
 */
package glutil;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GlChecks {
    private GlChecks() {
    }

    public static void checkInitialized(AtomicBoolean initialized, boolean expected) {
        if (initialized.get() != expected) {
            throw new IllegalStateException(expected ? "The renderer is not initialized." : "The renderer is already initialized.");
        }
    }

    public static void checkGlThread(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("Not on the GL thread.");
        }
    }
}
