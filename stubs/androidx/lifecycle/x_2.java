package androidx.lifecycle;

/**
 * Stand-in for an obfuscated class of the host app: observes one source live data and passes each
 * of its new values on to the observer b.
 */
public class x_2 implements Observer<Object> {
    public final LiveData<?> liveData;
    public final Observer<Object> b;

    public x_2(LiveData<?> source, Observer<Object> observer) {
        this.liveData = source;
        this.b = observer;
    }

    @Override
    public void onChanged(Object value) {
        b.onChanged(value);
    }
}
