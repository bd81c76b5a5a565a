/*
 * Matches image MIME types by prefix, case-sensitively; null throws NullPointerException.
 */
package mediacommon;

public final class MimeUtil {
    private MimeUtil() {
    }

    public static boolean isImage(String mimeType) {
        return mimeType.startsWith("image/");
    }
}
