/*
 * An interface for setting a PointerIcon, the cursor image Android draws for a mouse.
 */
package cursor;

import android.view.PointerIcon;

public interface CursorViewDelegate {
    void setPointerIcon(PointerIcon icon);
}
