package camera;

/** A result that is there at once. */
public class ImmediateResult {
    public final ObservedResult holder;

    /**
     * The holder is final, so the value it wraps never changes.
     */
    public ImmediateResult(Object value) {
        this.holder = new ObservedResult(value);
    }
}
