/*
 * Builds and shows a menu popup attached to an anchor view, choosing one of two popup classes by
 * display size. The popup is created lazily on the first getPopup or show, and the settings held
 * in this class are copied onto it only then. show applies the offsets, a gravity correction and
 * an epicenter before showing. dismiss either closes a showing popup or drops it and tells
 * onDismissListener.
 */
package widget.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class AnchoredPopup {
    public MenuCallback menuCallback;
    public final Context context;
    public final MenuAdapter adapter;
    public View anchor;
    public final boolean subMenuMode;
    public final int style;
    public boolean overlapAnchor;
    public MenuPopup popup;
    public DismissListener onDismissListener;
    /**
     * Defaults to START; show resolves it against the anchor's layout direction.
     */
    public int gravity = Gravity.START;

    public final DismissListener internalDismissListener = new DismissListener(this);

    public AnchoredPopup(
            int style,
            Context context,
            View anchor,
            MenuAdapter adapter,
            boolean subMenuMode) {
        this.context = context;
        this.adapter = adapter;
        this.anchor = anchor;
        this.subMenuMode = subMenuMode;
        this.style = style;
    }

    public final MenuPopup getPopup() {
        if (popup == null) {
            MenuPopup popup;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            final Point point = new Point();
            DisplaySizeUtil.getRealSize(display, point);
            int minimumSmallestWidthDp =
                    Math.min(point.x, point.y);
            int dpThreshold = context.getResources().getDimensionPixelSize(2131099670);
            // Compares the smaller side of the real display size, in pixels, with a pixel
            // dimension; at or above it a StandardMenuPopup is built, and below it a
            // CascadingMenuPopup.
            if (minimumSmallestWidthDp >= dpThreshold) {
                popup = new StandardMenuPopup(context, anchor, style, subMenuMode);
            } else {
                popup = new CascadingMenuPopup(style, context, anchor, adapter, subMenuMode);
            }
            // Apply the initial adapter
            popup.setAdapter(adapter);

            // Queue up any properties that were set prior to this construction
            popup.setOnDismissListener(internalDismissListener);
            // Settings are copied only here, so later changes to gravity, overlapAnchor,
            // menuCallback or anchor in this class reach the popup only after dismiss drops it.
            popup.setAnchorView(anchor);
            popup.setCallback(menuCallback);

            popup.setOverlapAnchor(overlapAnchor);
            popup.setGravity(gravity);

            this.popup = popup;
        }
        return popup;
    }

    public final boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * A shown popup is closed, and its dismiss listener comes back here.
     * Dropping the popup makes the next show() build a fresh one with the current settings.
     */
    public void dismiss() {
        // A showing popup is only asked to close here; popup stays set and onDismissListener is
        // not called from this branch.
        if (isShowing()) {
            popup.dismiss();
            return;
        }
        popup = null;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public final void show(int xOffset, int yOffset, boolean useOffsets, boolean forceShowIcon) {
        final MenuPopup popup = getPopup();
        popup.setForceShowIcon(forceShowIcon);

        if (useOffsets) {

            // When gravity resolves to RIGHT, the offset is measured from the anchor's right edge.
            // For example, END in a left-to-right layout resolves to RIGHT, so xOffset 10 with an
            // anchor 120 wide becomes -110.
            if ((Gravity.getAbsoluteGravity(gravity, anchor.getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                xOffset -= anchor.getWidth();
            }
            popup.setHorizontalOffset(xOffset);
            popup.setVerticalOffset(yOffset);

            final int touchXInScreen = xOffset;
            final int touchYInScreen = yOffset;
            final float density = context.getResources().getDisplayMetrics().density;
            // The epicenter is a 48 dp square centred on the offsets. For example, density 2 gives
            // halfSize 48, so offsets (100, 50) give Rect(52, 2, 148, 98).
            final int halfSize = (int) ((48 * density / 2));
            final Rect epicenter = new Rect(touchXInScreen - halfSize, touchYInScreen - halfSize,
                    touchXInScreen + halfSize, touchYInScreen + halfSize);
            popup.epicenter = epicenter;
        }
        popup.show();
    }

}
