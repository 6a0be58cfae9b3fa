/*
 * A menu popup variant that takes the context first and sets only its anchor; the caller supplies
 * the adapter through setAdapter.
 */
package widget.popup;

import android.content.Context;
import android.view.View;

/**
 * The menu popup that AnchoredPopup builds at or above the smallest-width threshold.
 */
public final class StandardMenuPopup extends MenuPopup {
    public StandardMenuPopup(Context context, View anchor, int style, boolean subMenuMode) {
        super(context, style);
        setAnchorView(anchor);
    }
}
