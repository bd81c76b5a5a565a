package messages;

/** Receives the answer to one message. */
public interface Reply {
    void success(Object result);

    /**
     * Gets the failure in place of a success for the same message.
     */
    void error(Throwable error);
}
