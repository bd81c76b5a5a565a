package livedata;

/** Takes a value for a MergedLiveData; kind 0 makes it the merger's value. */
public final class ValueForwarder {
    public final MergedLiveData merger;
    public final int kind;

    public ValueForwarder(MergedLiveData merger, int kind) {
        this.merger = merger;
        this.kind = kind;
    }

    public void accept(Object value) {
        // setValue must run on the main thread; LiveData throws anywhere else.
        merger.setValue(value);
    }
}
