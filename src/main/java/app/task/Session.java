/*
 * A session whose close sets a flag but does not complete closeCompleter's future.
 */
package app.task;

import futures.ResultCompleter;

public class Session {
    public final ResultCompleter closeCompleter = new ResultCompleter();
    public boolean closed;

    public void close() {
        closed = true;
    }
}
