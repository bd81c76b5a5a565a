/*
 * Reports that a loader's stream was removed, and returns the track chosen for a position.
 */
package sample;

import track.TrackSelection;

public interface LoaderCallback {
    void onStreamRemoved(Loader loader);

    TrackSelection getSelectedTrack(long positionUs);
}
