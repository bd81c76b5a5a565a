package output;

import java.io.File;

/** An output written to one file. */
public class FileOutput {
    public final OutputOptions options;

    public FileOutput(File file) {
        // Wraps the file in fresh options; the file is not checked or opened.
        this.options = new OutputOptions(file);
    }
}
