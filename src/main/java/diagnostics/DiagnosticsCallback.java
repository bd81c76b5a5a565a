package diagnostics;

import java.io.Serializable;

/** Told how a profile install went. */
public interface DiagnosticsCallback {
    /**
     * code tells how the install went; extra may add detail to it.
     */
    void onInstallResult(int code, Serializable extra);

    void onProfileCompressed();
}
