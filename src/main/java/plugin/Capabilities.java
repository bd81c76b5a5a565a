package plugin;

public final class Capabilities {
    private Capabilities() {
    }

    /** Packs the four support levels into one int, a byte each. */
    public static int create(int format, int adaptive, int tunneling, int hardware) {
        // Each level must fit 0 to 255; for example, 4, 1, 2, 3 gives 0x03020104.
        return format | adaptive << 8 | tunneling << 16 | hardware << 24;
    }
}
