/*
 * Holds a track's sample MIME type, fixed at construction.
 */
package mediacommon;

public class TrackFormat {
    public final String sampleMimeType;

    public TrackFormat(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
