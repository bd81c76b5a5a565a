package observable;

import androidx.lifecycle.y_2;

/** Its liveData holds camera.ObservedResult values. */
public class LiveDataSource {
    public final y_2 liveData = new y_2();
}
