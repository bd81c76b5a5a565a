package androidx.lifecycle;

/**
 * Stand-in for an obfuscated live data class of the host app: a MutableLiveData under the short
 * names its callers use.
 */
public class y_2 extends MutableLiveData<Object> {
    // Returns the current value, or null when none was set.
    public Object d() {
        return getValue();
    }

    public void e(Observer<Object> observer) {
        observeForever(observer);
    }

    public void i(Observer<Object> observer) {
        removeObserver(observer);
    }
}
