/*
 * Logs a warning with its throwable under the given tag.
 */
package log;

import android.util.Log;

public class Logger {
    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
