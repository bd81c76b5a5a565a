/*
 * Holds one integer type code, fixed at construction.
 */
package messages;

public class Codec {
    public final int type;

    public Codec(int type) {
        this.type = type;
    }
}
