/*
 * Wraps a ListPopupWindow so subclasses and AnchoredPopup configure it through plain setters that
 * mostly forward to the window. The click listener set in the constructor reports the chosen
 * position and then dismisses the window, which in turn fires any DismissListener. epicenter is
 * held here and copied to the window in show, so it must be set before show.
 */
package widget.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * A popup list of a MenuAdapter's items anchored to a view. A chosen item is told to the
 * MenuCallback and closes the list; closing reaches the DismissListener.
 */
public abstract class MenuPopup {
    public Rect epicenter;
    public final ListPopupWindow window;
    public MenuCallback callback;
    public boolean forceShowIcon;

    public MenuPopup(Context context, int style) {
        this.window = new ListPopupWindow(context, null, style);
        // A modal popup receives all touch and key input while it is shown.
        this.window.setModal(true);
        this.window.setOnItemClickListener((parent, view, position, id) -> {
            // The callback is optional; with none set, a tap still closes the list.
            if (this.callback != null) {
                this.callback.onItemChosen(position);
            }
            // Because dismissal comes after the callback, the callback runs while the list is
            // still showing.
            this.window.dismiss();
        });
    }

    public void setAdapter(MenuAdapter adapter) {
        this.window.setAdapter(adapter);
    }

    public void setOnDismissListener(DismissListener listener) {
        this.window.setOnDismissListener(listener);
    }

    public void setAnchorView(View anchor) {
        this.window.setAnchorView(anchor);
    }

    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    public void setOverlapAnchor(boolean overlapAnchor) {
        this.window.setOverlapAnchor(overlapAnchor);
    }

    public void setGravity(int gravity) {
        this.window.setDropDownGravity(gravity);
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }

    public void setHorizontalOffset(int offset) {
        this.window.setHorizontalOffset(offset);
    }

    public void setVerticalOffset(int offset) {
        this.window.setVerticalOffset(offset);
    }

    public boolean isShowing() {
        return this.window.isShowing();
    }

    public void dismiss() {
        this.window.dismiss();
    }

    public void show() {
        // The epicenter is copied on every show, so a change made between shows takes effect the
        // next time the popup opens.
        this.window.setEpicenterBounds(this.epicenter);
        this.window.show();
    }
}
