/*
 * Returns its argument unchanged, throwing a message-less NullPointerException when it is null.
 */
package check;

public final class Checks {
    private Checks() {
    }

    public static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
