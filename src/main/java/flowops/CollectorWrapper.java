package flowops;

import coroutines.Resumable;
import flow.StreamCollector;

/** A collector that hands what it is given on to another; kind 1 passes each value as it is. */
public final class CollectorWrapper implements StreamCollector {
    public final StreamCollector collector;
    public final int kind;

    public CollectorWrapper(StreamCollector collector, int kind) {
        this.collector = collector;
        this.kind = kind;
    }

    @Override
    public Object emit(Object value, Resumable continuation) {
        // Kind is not read; every value and suspension result passes through unchanged, so any
        // kind acts as 1.
        return collector.emit(value, continuation);
    }
}
