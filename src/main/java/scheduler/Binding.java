package scheduler;

/** Ties a task handle to its target, a TaskState. */
public class Binding {
    /**
     * Held as Object, so readers cast it to TaskState themselves.
     */
    public final Object target;

    public Binding(Object target) {
        this.target = target;
    }
}
