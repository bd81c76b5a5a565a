/*
 * A HashMap from String keys to Integer values, created with the given initial capacity.
 */
package ui;

import java.util.HashMap;

public class LookupMap extends HashMap<String, Integer> {
    public LookupMap(int initialCapacity) {
        super(initialCapacity);
    }
}
