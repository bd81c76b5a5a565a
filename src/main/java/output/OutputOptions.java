/*
 * Holds one File, fixed at construction.
 */
package output;

import java.io.File;

public class OutputOptions {
    public final File file;

    public OutputOptions(File file) {
        this.file = file;
    }
}
