package observable;

import androidx.lifecycle.MutableLiveData;

/** Its liveData holds camera.ObservedResult values. */
public class LiveDataSource {
    /**
     * Starts with no value, so observers hear nothing until one is set.
     */
    public final MutableLiveData<Object> liveData = new MutableLiveData<>();
}
