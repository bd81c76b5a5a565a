/*
 * Static helpers that pass a file path or a captured image, unchanged, to the reply callback, as
 * one reply each.
 */
package bridge;

import app.task.CapturedImage;

public final class CaptureReplies {
    private CaptureReplies() {
    }

    public static void sendFilePath(String path, ReplyCallback callback) {
        callback.reply(path);
    }

    public static void sendImage(CapturedImage image, ReplyCallback callback) {
        callback.reply(image);
    }
}
