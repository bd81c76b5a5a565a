package compress;

import bridge.ReplyCallback;

import java.util.List;

/** A call to compress an image, and where its one reply goes. */
public class CompressRequest {
    public final Call call;
    private final ReplyCallback result;

    public CompressRequest(List<Object> arguments, ReplyCallback result) {
        // Stores the whole argument list untyped; readers must cast it back to a List.
        this.call = new Call(arguments);
        this.result = result;
    }

    public void reply(byte[] data) {
        result.reply(data);
    }

    public static class Call {
        public final Object arguments;

        Call(Object arguments) {
            this.arguments = arguments;
        }
    }
}
