/*
 * Passes the popup window's close event back to the AnchoredPopup that owns it, so a close caused
 * by an item choice also runs dismiss there.
 */
package widget.popup;

import android.widget.PopupWindow;

/**
 * Runs the popup's dismiss() when a menu popup closes.
 */
public class DismissListener implements PopupWindow.OnDismissListener {
    public final AnchoredPopup popup;

    public DismissListener(AnchoredPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        this.popup.dismiss();
    }
}
