/*
 * Robolectric tests of compress kind 21, run with real codecs. compress passes the image bytes and
 * settings as one list, runs the job with the app context and returns its single reply. Source
 * images are blank bitmaps encoded as JPEG, and each result is checked by decoding it again.
 */
package app.task;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import compress.CompressRequest;
import exif.ExifReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

// Real image codecs, so that bytes that are no image fail to decode.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CompressJobTest {
    /**
     * Formats are passed as CompressFormat ordinals, so 99 matches no format.
     */
    private static final int JPEG = Bitmap.CompressFormat.JPEG.ordinal();
    private final Context context = RuntimeEnvironment.getApplication();

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    // Runs the job as its caller does and returns its one reply.
    private byte[] compress(byte[] image, int rotation, boolean readExif, int format) {
        // If the job never replies, this String sentinel makes the byte[] cast throw, so a missing
        // reply is never mistaken for null.
        Object[] reply = {"none"};
        CompressRequest request = new CompressRequest(Arrays.asList(image, 200, 100, 80, rotation, readExif, format, false, 1), value -> reply[0] = value);
        new TaskRunner(21, request, context).run();
        return (byte[]) reply[0];
    }

    private static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void imageIsScaledRotatedAndWritten() {
        byte[] image = jpeg(400, 200);
        // A 400x200 JPEG with no rotation comes back as 200x100.
        Bitmap scaled = decode(compress(image, 0, false, JPEG));
        assertEquals(200, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
        Bitmap rotated = decode(compress(image, 90, false, JPEG));
        // A 90-degree rotation turns the wide result into a tall one.
        assertTrue(rotated.getHeight() > rotated.getWidth());
        byte[] png = compress(image, 0, false, Bitmap.CompressFormat.PNG.ordinal());
        // The PNG ordinal yields bytes that begin with the PNG file signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void exifRotationSwapsTheSizeAndRotates() throws Exception {
        File file = new File(context.getCacheDir(), "exif.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(400, 200));
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        byte[] image = Files.readAllBytes(file.toPath());
        // The reader confirms the orientation tag was written before the job reads it.
        assertEquals(90, new ExifReader(new ByteArrayInputStream(image)).rotationDegrees());
        // 200x100 is asked; EXIF's 90 swaps it to 100x200, which its rotation turns back to 200x100.
        Bitmap result = decode(compress(image, 0, true, JPEG));
        assertEquals(200, result.getWidth());
        assertEquals(100, result.getHeight());
        // A further 90 degrees on top of the EXIF rotation turns the result once more, to a width
        // of 100.
        Bitmap twice = decode(compress(image, 90, true, JPEG));
        assertEquals(100, twice.getWidth());
    }

    @Test
    public void unknownFormatOrBadBytesReplyNull() {
        // An unknown format ordinal replies null and logs under PluginLog. Bytes that do not
        // decode as an image also reply null.
        assertNull(compress(jpeg(4, 4), 0, false, 99));
        assertTrue(ShadowLog.getLogsForTag("PluginLog").stream().anyMatch(log -> log.msg.equals("No support format.")));
        assertNull(compress(new byte[] {1, 2, 3}, 0, false, JPEG));
    }
}
