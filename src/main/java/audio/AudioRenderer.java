/*
 * Holds the EventDispatcher that hands its events to a listener.
 */
package audio;

public class AudioRenderer {
    public final EventDispatcher eventDispatcher;

    public AudioRenderer(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
