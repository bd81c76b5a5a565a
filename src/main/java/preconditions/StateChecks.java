/*
 * Throws IllegalStateException carrying message when expression is false; note the message comes
 * first.
 */
package preconditions;

public final class StateChecks {
    private StateChecks() {
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
