package audio;

/** One event for an EventDispatcher's listener; kind 4 is an audio sink error. */
public final class DispatchTask implements Runnable {
    public final EventDispatcher dispatcher;
    public final Exception error;
    public final int kind;

    public DispatchTask(EventDispatcher dispatcher, Exception error, int kind) {
        this.dispatcher = dispatcher;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind is not read here: every task reports its error as an audio sink error.
        dispatcher.listener.onAudioSinkError(error);
    }
}
