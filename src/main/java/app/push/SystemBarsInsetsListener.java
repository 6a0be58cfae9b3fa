/*
 * Keeps edge-to-edge content clear of the status and navigation bars. Each time insets are
 * dispatched, the system-bar insets become the view's padding, and the insets are returned
 * unchanged so children still receive them.
 */
package app.push;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Kind 20 pads the view by the system-bar insets and hands the insets on unconsumed.
 */
public final class SystemBarsInsetsListener implements OnApplyWindowInsetsListener {
    // Selects the branch run by this instance
    public final int kind;

    public SystemBarsInsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 20:
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // This replaces any padding from the layout. For example, system-bar insets of 0,
                // 24, 0, 48 give top padding 24 and bottom padding 48, whatever the XML said.
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
        }
        return insets;
    }
}
