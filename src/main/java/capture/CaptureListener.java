package capture;

/** Hears the results of one capture job. */
public class CaptureListener {
    public final CaptureJob job;

    /**
     * Bound to one job for its whole life; the field is final.
     */
    public CaptureListener(CaptureJob job) {
        this.job = job;
    }
}
