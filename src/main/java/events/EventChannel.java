/*
 * Holds the one listener that takes a list of events per call.
 */
package events;

import java.util.ArrayList;

public class EventChannel {
    public final Listener listener;

    public EventChannel(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onEvents(ArrayList<?> events);
    }
}
