/*
 * One node of a doubly linked map: its key is fixed, its value replaceable.
 */
package linkedmap;

public class LinkedEntry {
    public final Object key;
    public Object value;
    public LinkedEntry next;
    public LinkedEntry previous;

    public LinkedEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
