/*
 * A wrapper counted as prepared once trackGroups is set; assertPrepared throws
 * IllegalStateException before that.
 */
package period;

import preconditions.StateChecks;
import sample.TrackGroupArray;

public class SampleStreamWrapper {
    // Null until the wrapper is prepared.
    public TrackGroupArray trackGroups;

    public void assertPrepared() {
        StateChecks.checkState("The sample stream wrapper is not prepared.", trackGroups != null);
    }
}
