package collections;

import java.util.Map;
import java.util.NoSuchElementException;

public final class MapUtils {
    private MapUtils() {
    }

    /** The value for key; a key with no entry throws NoSuchElementException. */
    public static <K, V> V getValue(Map<K, V> map, K key) {
        V value = map.get(key);
        // containsKey runs only for null, so a key mapped to null returns null instead of
        // throwing.
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return value;
    }
}
