/*
 * When an input method connects to a view, this fills in the editor's hint from the view's
 * ancestors. It acts only when there is a live connection and the editor has no hint yet;
 * otherwise it changes nothing.
 */
package C2;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;

/**
 * Input helper of k.A_2.
 */
public final class e_2 {
    private e_2() {
    }

    /**
     * With an open connection and no hint of its own, the editor takes the hint of the first
     * parent that has one (WithHint).
     */
    public static void I(EditorInfo editorInfo, InputConnection inputConnection, View view) {
        if (inputConnection == null || editorInfo.hintText != null) {
            return;
        }
        // The walk stops at the first parent that is not a View, so with no WithHint ancestor
        // hintText stays null.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof WithHint) {
                editorInfo.hintText = ((WithHint) parent).getHint();
                return;
            }
        }
    }
}
