package flow;

import coroutines.Resumable;

/** Takes the values a DataStream emits; may return SuspendState.COROUTINE_SUSPENDED. */
public interface StreamCollector {
    /**
     * Returns the suspended marker when it cannot take the value yet.
     */
    Object emit(Object value, Resumable continuation);
}
