/*
 * Holds a capacity that is set once at construction and never changed.
 */
package store;

public class Store {
    public final int capacity;

    public Store(int capacity) {
        this.capacity = capacity;
    }
}
