package linkedmap;

/** Entries linked in the order they were added, from first to last. */
public class LinkedMap {
    public LinkedEntry first;
    public LinkedEntry last;
    public int entryCount;

    public LinkedEntry findEntry(Object key) {
        LinkedEntry entry = first;
        // Walks from first, so lookup is O(n); an entry with a null key throws here.
        while (entry != null && !entry.key.equals(key)) {
            entry = entry.next;
        }
        return entry;
    }
}
