package localization;

import android.content.Context;

import java.util.Locale;

public class LocalizationPlugin {
    public final Context context;

    public LocalizationPlugin(Context context) {
        this.context = context;
    }

    /** Reads "fr", "fr-CA" or "fr_CA": a language, then an optional country. */
    public static Locale localeFromString(String localeString) {
        String[] parts = localeString.split("[-_]");
        // Parts past the second are dropped, so "zh-Hant-TW" gives language zh and country Hant.
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
