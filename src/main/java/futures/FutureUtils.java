package futures;

import java.util.concurrent.Executor;

public final class FutureUtils {
    private FutureUtils() {
    }

    /** A future that follows source, but whose cancellation leaves source as it is. */
    public static CompletableResult nonCancellationPropagating(CompletableResult source) {
        CompletableResult follower = new CompletableResult();
        // Only source's completion flows to follower; cancelling follower ends just follower.
        source.whenComplete((value, error) -> {
            if (error == null) {
                follower.complete(value);
            } else {
                follower.completeExceptionally(error);
            }
        });
        return follower;
    }

    /** Tells callback, on executor, how future ended. */
    public static void addCallback(CompletableResult future, ResultCallback callback, Executor executor) {
        // Async with an executor: callback always runs on executor, even when future is already
        // done, never inline on the caller.
        future.whenCompleteAsync((value, error) -> {
            if (error == null) {
                callback.onResult(value);
            } else {
                callback.onError(error);
            }
        }, executor);
    }
}
