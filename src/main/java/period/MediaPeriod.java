/*
 * Groups sample stream wrappers with a callback told of preparation and of stream removal;
 * pendingPrepareCount starts at the wrapper count.
 */
package period;

import sample.TrackGroupArray;

public class MediaPeriod {
    public final SampleStreamWrapper[] sampleStreamWrappers;
    public final Callback callback;
    // The wrappers still to finish preparing.
    public int pendingPrepareCount;
    public TrackGroupArray trackGroups;

    public MediaPeriod(SampleStreamWrapper[] sampleStreamWrappers, Callback callback) {
        this.sampleStreamWrappers = sampleStreamWrappers;
        this.callback = callback;
        // With three wrappers it starts at 3; an empty array starts it at 0.
        this.pendingPrepareCount = sampleStreamWrappers.length;
    }

    public interface Callback {
        void onPrepared(MediaPeriod period);

        void onStreamRemoved(MediaPeriod period);
    }
}
