/*
 * A callback that takes one handle of any type.
 */
package camera;

public interface HandleConsumer {
    void accept(Object handle);
}
