package handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/** Writes images in one Bitmap.CompressFormat. */
public class FormatHandler {
    // The EXIF tags that keepExif carries over; the orientation is not, as the pixels are rotated.
    private static final String[] KEPT_TAGS = {
        ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
        ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
    };
    public final Bitmap.CompressFormat format;

    public FormatHandler(Bitmap.CompressFormat format) {
        this.format = format;
    }

    /** Decodes image, scales it to width x height, rotates it clockwise and writes it to out. */
    public void compress(Context context, byte[] image, OutputStream out, int width, int height, int quality,
            int rotation, boolean keepExif, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeByteArray(image, 0, image.length, options);
        if (decoded == null) {
            throw new IOException("The image cannot be decoded.");
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        Bitmap rotated = Bitmap.createBitmap(scaled, 0, 0, width, height, matrix, true);
        if (!keepExif || format != Bitmap.CompressFormat.JPEG) {
            rotated.compress(format, quality, out);
            return;
        }
        // ExifInterface writes only to files, so the image passes through one in the cache folder.
        File file = File.createTempFile("compress", ".jpg", context.getCacheDir());
        try {
            try (FileOutputStream fileOut = new FileOutputStream(file)) {
                rotated.compress(format, quality, fileOut);
            }
            ExifInterface source = new ExifInterface(new ByteArrayInputStream(image));
            ExifInterface target = new ExifInterface(file.getPath());
            for (String tag : KEPT_TAGS) {
                if (source.getAttribute(tag) != null) {
                    target.setAttribute(tag, source.getAttribute(tag));
                }
            }
            target.saveAttributes();
            out.write(Files.readAllBytes(file.toPath()));
        } finally {
            file.delete();
        }
    }
}
