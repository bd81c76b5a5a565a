package futures;

/** Told how a future ended. */
public interface ResultCallback {
    void onResult(Object result);

    /**
     * A cancelled future lands here too, as a CancellationException.
     */
    void onError(Throwable error);
}
