package livedata;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.x_2;

import linkedmap.LinkedEntry;
import linkedmap.LinkedMap;

/** A live data that takes the values of its sources; it observes them while it has active observers. */
public class MergedLiveData extends MutableLiveData<Object> {
    // Each source live data to the x_2 that observes it.
    public final LinkedMap sources = new LinkedMap();
    public int activeCount;

    @Override
    protected void onActive() {
        activeCount++;
        // LiveData calls onActive only when the first observer becomes active, so each source is
        // observed once, not once per observer.
        for (LinkedEntry entry = sources.first; entry != null; entry = entry.next) {
            x_2 source = (x_2) entry.value;
            source.liveData.observeForever(source);
        }
    }

    @Override
    protected void onInactive() {
        // Mirrors onActive: sources stop being observed when the last observer goes inactive.
        activeCount--;
        for (LinkedEntry entry = sources.first; entry != null; entry = entry.next) {
            x_2 source = (x_2) entry.value;
            source.liveData.removeObserver(source);
        }
    }
}
