package settings;

public final class DebugSettings {
    // When on, failures that are otherwise answered quietly also print their stack traces.
    public static boolean showLog = false;

    /**
     * Holds only static settings, so it is never instantiated.
     */
    private DebugSettings() {
    }
}
