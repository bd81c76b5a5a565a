package capture;

/** Hands an image to the callbacks' reply: kind 0 a ProcessedImage, kind 1 a Bitmap. */
public final class CallbackRunnable implements Runnable {
    public final CaptureCallbacks callbacks;
    public final Object image;
    public final int kind;

    public CallbackRunnable(CaptureCallbacks callbacks, Object image, int kind) {
        this.callbacks = callbacks;
        this.image = image;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind is not read here. saveTarget must be set, or this throws NullPointerException.
        callbacks.saveTarget.result.reply(image);
    }
}
