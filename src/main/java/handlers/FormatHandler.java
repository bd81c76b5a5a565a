package handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.OutputStream;

/** Writes images in one Bitmap.CompressFormat. */
public class FormatHandler {
    public final Bitmap.CompressFormat format;

    public FormatHandler(Bitmap.CompressFormat format) {
        this.format = format;
    }

    /**
     * Decodes image, scales it to width x height, rotates it clockwise and writes it to out. The
     * written image carries no EXIF data, whatever keepExif says.
     */
    public void compress(Context context, byte[] image, OutputStream out, int width, int height, int quality,
            int rotation, boolean keepExif, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/sampleSize per side, so 4 turns 4000x3000 into 1000x750 before scaling.
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeByteArray(image, 0, image.length, options);
        if (decoded == null) {
            throw new IOException("The image cannot be decoded.");
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Scales before rotating, so width and height are taken before rotation; 90 or 270 swaps
        // them in the output.
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        // Quality 0 to 100 applies to lossy formats; PNG ignores it.
        Bitmap.createBitmap(scaled, 0, 0, width, height, matrix, true).compress(format, quality, out);
    }
}
