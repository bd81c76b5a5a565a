/*
 * Seven time calculations whose names mark microsecond values; five take two long inputs and two
 * take one.
 */
package clock;

public interface TimingSource {
    long getUnsetTimeUs(long first, long second);

    long getAdjustedTimeUs(long timeUs);

    long getDurationUs(long first, long second);

    long getEndPositionUs(long first, long second);

    long getTimestampOffsetUs(long first, long second);

    long getFrameDurationUs(long timeUs);

    long getFirstSampleUs(long first, long second);
}
