/*
 * A menu popup variant that takes the style first and sets both the anchor and the item adapter at
 * construction, so it can be shown without further setup.
 */
package widget.popup;

import android.content.Context;
import android.view.View;

/**
 * The menu popup that AnchoredPopup builds below the smallest-width threshold.
 */
public final class CascadingMenuPopup extends MenuPopup {
    public CascadingMenuPopup(int style, Context context, View anchor, MenuAdapter adapter, boolean subMenuMode) {
        super(context, style);
        setAnchorView(anchor);
        setAdapter(adapter);
    }
}
