/*
 * Bundles a UI-thread step requested from the WebView side into one Runnable. Its two Object slots
 * are cast according to kind when it runs: first is a WebViewInterface, a MainActivity or a
 * PermissionRequest, and second is the message text or the user id.
 */
package app.push;

import android.webkit.PermissionRequest;
import android.widget.Toast;

import com.dalterix.android.MainActivity;

/**
 * Runs a WebView step on the UI thread: kind 9 shows a message as a short Toast, kind 10 stores
 * the logged-in user id and syncs the push token, kind 11 grants a page's permission request.
 */
public final class PageRequestRunner implements Runnable {
    // Selects the branch run by this instance
    public final int kind;
    public final Object first;
    public final Object second;

    public PageRequestRunner(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9:
                Toast.makeText(((WebViewInterface) this.first).activity, (String) this.second, Toast.LENGTH_SHORT).show();
                return;
            case 10:
                MainActivity owner = (MainActivity) this.first;
                // apply updates the in-memory preferences at once, so any read of USER_ID after
                // this line sees the new id before the disk write finishes.
                owner.preferences.edit().putString("USER_ID", (String) this.second).apply();
                FcmTokenSync.syncTokenOnStart(owner);
                return;
            case 11:
                PermissionRequest request = (PermissionRequest) this.first;
                // Grants exactly the resources the page asked for, as returned by getResources,
                // with no filtering.
                request.grant(request.getResources());
                return;
        }
    }
}
