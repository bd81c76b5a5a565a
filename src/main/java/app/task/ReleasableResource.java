/*
 * A one-method interface for anything that can be released.
 */
package app.task;

public interface ReleasableResource {
    void release();
}
