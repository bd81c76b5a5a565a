/*
 * An immutable holder for one value of any type, possibly null.
 */
package camera;

public class ObservedResult {
    public final Object value;

    public ObservedResult(Object value) {
        this.value = value;
    }
}
