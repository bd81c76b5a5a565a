package formats;

import android.graphics.Bitmap;

import handlers.FormatHandler;

import java.util.HashMap;
import java.util.Map;

public final class FormatRegistry {
    // Format number to its handler: each Bitmap.CompressFormat under its ordinal (0 JPEG, 1 PNG, ...).
    public static final Map<Integer, FormatHandler> handlers = new HashMap<>();

    static {
        for (Bitmap.CompressFormat format : Bitmap.CompressFormat.values()) {
            // Keys follow enum order, so they shift if the platform's enum gains or reorders
            // values.
            handlers.put(format.ordinal(), new FormatHandler(format));
        }
    }

    private FormatRegistry() {
    }
}
