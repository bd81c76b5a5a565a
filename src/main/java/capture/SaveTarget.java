package capture;

import bridge.ReplyCallback;

import java.io.File;

/** Where a capture is saved, and who hears of it. */
public class SaveTarget {
    public final File file;
    public final ReplyCallback result;

    /**
     * Keeps file and reply as given; neither is checked for null.
     */
    public SaveTarget(File file, ReplyCallback result) {
        this.file = file;
        this.result = result;
    }
}
