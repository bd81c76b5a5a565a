package intrinsics;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Holds one constant; compare against it with ==, as Kotlin does.
 */
public final class SuspendState {
    // Kotlin's own marker, so suspending Kotlin code and these streams agree on it.
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private SuspendState() {
    }
}
