/*
 * Receives either a value, whose handling may throw, or an error.
 */
package camera;

import java.util.concurrent.ExecutionException;

public interface ValueCallback {
    void onValue(Object value) throws ExecutionException, InterruptedException;

    void onError(Throwable error);
}
