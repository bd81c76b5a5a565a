package flow;

import coroutines.Resumable;

/** A stream that emits its values to a collector; may return SuspendState.COROUTINE_SUSPENDED. */
public interface DataStream {
    /**
     * Return the suspended marker when collection has not finished yet.
     */
    Object collectInfo(StreamCollector collector, Resumable continuation);
}
