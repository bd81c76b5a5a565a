package ui;

import android.content.Context;
import android.view.View;

import cursor.CursorViewDelegate;

/** The view that shows the app; View's own setPointerIcon sets its cursor. */
public class HostView extends View implements CursorViewDelegate {
    /**
     * Needs only a Context; View itself supplies what the cursor delegate calls.
     */
    public HostView(Context context) {
        super(context);
    }
}
