package audio;

import android.os.Handler;

import sink.SinkListener;

/** Hands a renderer's events to its listener on handler; with no handler, none. */
public class EventDispatcher {
    public final Handler handler;
    public final SinkListener listener;

    /**
     * Neither argument is checked; DispatchTask.run calls listener directly.
     */
    public EventDispatcher(Handler handler, SinkListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
