/*
 * Static helpers passing a result or an error to a Reply; successLong boxes its long into a Long
 * first.
 */
package messages;

public final class Replies {
    private Replies() {
    }

    public static void success(Object result, Reply reply) {
        reply.success(result);
    }

    public static void successLong(long result, Reply reply) {
        reply.success(result);
    }

    public static void error(Throwable error, Reply reply) {
        reply.error(error);
    }
}
