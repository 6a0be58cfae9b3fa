/*
 * Reads the full display size into a Point supplied by the caller; the Point is overwritten rather
 * than allocated, so one instance can be reused.
 */
package widget.popup;

import android.graphics.Point;
import android.view.Display;

public final class DisplaySizeUtil {
    private DisplaySizeUtil() {
    }

    /** The display's full size in pixels, system bars included. */
    public static void getRealSize(Display display, Point outSize) {
        display.getRealSize(outSize);
    }
}
