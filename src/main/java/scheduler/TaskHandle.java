/*
 * Bundles a setup runnable, a binding and a key. The key is final and is read only through key().
 */
package scheduler;

public class TaskHandle {
    public final Runnable setup;
    public final Binding binding;
    private final Object key;

    public TaskHandle(Runnable setup, Binding binding, Object key) {
        this.setup = setup;
        this.binding = binding;
        this.key = key;
    }

    public Object key() {
        return key;
    }
}
