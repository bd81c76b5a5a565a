package sink;

/** Hears of an audio sink's errors and state. */
public interface SinkListener {
    /**
     * Called with each error the audio sink reports.
     */
    void onAudioSinkError(Exception error);

    boolean isReady();

    long getPendingBytes();
}
