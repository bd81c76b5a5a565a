/*
 * An image holder whose close only sets the closed flag, so repeated calls leave it true.
 */
package app.task;

public class ProcessedImage {
    public boolean closed;

    public void close() {
        closed = true;
    }
}
