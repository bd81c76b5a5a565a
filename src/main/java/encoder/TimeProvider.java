/*
 * Reports system uptime in microseconds at millisecond resolution, so 1500 ms becomes 1500000.
 */
package encoder;

import android.os.SystemClock;

public class TimeProvider {
    public long uptimeUs() {
        return SystemClock.uptimeMillis() * 1000L;
    }
}
