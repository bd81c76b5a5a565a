/*
 * Static camera helpers: one logs a warning, the other throws IllegalStateException unless the
 * caller's looper, null on a thread without one, is the main looper.
 */
package cameracore;

import android.os.Looper;
import android.util.Log;

public final class CameraUtil {
    private CameraUtil() {
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
