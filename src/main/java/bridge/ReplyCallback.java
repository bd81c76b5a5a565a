package bridge;

/** Receives one reply for the app. */
public interface ReplyCallback {
    /**
     * Callers pass a String path, a CapturedImage, image bytes or an image.
     */
    void reply(Object result);
}
