/*
 * Writes one info-level log line under a fixed tag.
 */
package logging;

import android.util.Log;

public final class PluginLog {
    private PluginLog() {
    }

    public static void write(String message) {
        Log.i("PluginLog", message);
    }
}
