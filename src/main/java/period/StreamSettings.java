/*
 * Holds a count, a speed and an enabled flag, all fixed together at construction.
 */
package period;

public class StreamSettings {
    public final int count;
    public final float speed;
    public final boolean enabled;

    public StreamSettings(int count, float speed, boolean enabled) {
        this.count = count;
        this.speed = speed;
        this.enabled = enabled;
    }
}
