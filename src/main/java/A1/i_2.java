package A1;

import android.webkit.PermissionRequest;
import android.widget.Toast;

import com.dalterix.android.MainActivity;

import app.push.FcmTokenSync;
import app.push.WebViewInterface;

/**
 * Runs a WebView step on the UI thread: kind 9 shows a message as a short Toast, kind 10 stores
 * the logged-in user id and syncs the push token, kind 11 grants a page's permission request.
 */
public final class i_2 implements Runnable {
    // Selects the branch run by this instance
    public final int kind;
    public final Object first;
    public final Object second;

    public i_2(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9:
                Toast.makeText(((WebViewInterface) this.first).activity, (String) this.second, Toast.LENGTH_SHORT).show();
                return;
            case 10:
                MainActivity owner = (MainActivity) this.first;
                owner.preferences.edit().putString("USER_ID", (String) this.second).apply();
                FcmTokenSync.syncTokenOnStart(owner);
                return;
            case 11:
                PermissionRequest request = (PermissionRequest) this.first;
                request.grant(request.getResources());
                return;
        }
    }
}
