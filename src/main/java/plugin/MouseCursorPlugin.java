package plugin;

import cursor.CursorViewDelegate;
import ui.LookupMap;

public class MouseCursorPlugin {
    // Cursor names to PointerIcon types, made on first use.
    public static LookupMap systemCursorConstants;
    /**
     * Each plugin sets icons through its own delegate; the map is shared.
     */
    public final CursorViewDelegate delegate;

    public MouseCursorPlugin(CursorViewDelegate delegate) {
        this.delegate = delegate;
    }
}
