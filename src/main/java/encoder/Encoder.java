package encoder;

import android.util.Log;

import java.util.concurrent.Executor;

/**
 * Keeps an executor and a time source for encoding; its error handler only logs the error code,
 * message and throwable under the Encoder tag, changing no state.
 */
public class Encoder {
    public final TimeProvider timeProvider = new TimeProvider();
    public final Executor encoderExecutor;

    public Encoder(Executor encoderExecutor) {
        this.encoderExecutor = encoderExecutor;
    }

    /** Error 1 is a codec's own failure, 0 any other. */
    public void handleEncodeError(int error, String message, Throwable throwable) {
        Log.e("Encoder", "Encode error " + error + ": " + message, throwable);
    }
}
