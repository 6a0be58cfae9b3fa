/*
 * Routes a status-screen button by code. The url slot holds either a web address or, for code 2,
 * the name of the origin screen, and onClick turns it into an Intent. A retry finishes the status
 * screen after starting its target, so Back does not return to it.
 */
package push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalterix.android.MainActivity;
import com.dalterix.android.SplashActivity;

/**
 * StatusActivity's button listener. Codes 0 (maintenance info) and 1 (app download) open url in a
 * viewer app; code 2 retries: origin "splash" starts the splash again, any other the store screen.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Activity activity;
    public final String url;
    // Selects the branch run by this instance
    public final int code;

    public ActionClickListener(Activity activity, String url, int code) {
        this.activity = activity;
        this.url = url;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 2:
                // Only the exact string "splash" picks the splash screen. null or any other
                // origin, such as main, goes to MainActivity.
                Class<?> target = "splash".equals(this.url) ? SplashActivity.class : MainActivity.class;
                this.activity.startActivity(new Intent(this.activity, target));
                this.activity.finish();
                return;
            default:
                // Every code other than 2 ends up here, not just 0 and 1, and the status screen
                // stays open behind the viewer.
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
        }
    }
}
