/*
 * Holds one properties object, of any type, set at construction.
 */
package mediacommon;

public class MediaEntry {
    public final Object properties;

    public MediaEntry(Object properties) {
        this.properties = properties;
    }
}
