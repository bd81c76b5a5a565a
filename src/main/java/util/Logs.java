/*
 * A static-only helper that passes an error message and its throwable on to Android's Log.e.
 */
package util;

import android.util.Log;

public final class Logs {
    private Logs() {
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
