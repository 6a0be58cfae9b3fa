/*
 * Chrome callbacks for the activity's WebView, routing page requests into MainActivity state.
 * Geolocation prompts either go straight to the activity's location request or wait on a system
 * permission request. Other permission requests are posted to the UI thread and progress drives
 * the top bar. File choosers are launched only when the upload preference is on, with the pending
 * callback kept on the activity.
 */
package app.push;

import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dalterix.android.MainActivity;

public final class AppWebChromeClient extends WebChromeClient {
    public final boolean showProgress;
    public final MainActivity activity;

    public AppWebChromeClient(MainActivity mainActivity, boolean z) {
        this.showProgress = z;
        this.activity = mainActivity;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
        // Without fine location granted, the origin and callback are parked on the activity and
        // this method returns without answering the callback; with it granted, the activity
        // handles the request at once.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            MainActivity mainActivity = this.activity;
            mainActivity.geolocationCallback = callback;
            mainActivity.geolocationOrigin = str;
            androidx.core.app.ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1001);
            return;
        }
        this.activity.requestLocation(str, callback);
    }

    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        this.activity.runOnUiThread(new PageRequestRunner(request, this.activity, 11));
    }

    @Override
    public final void onProgressChanged(WebView view, int i) {
        if (this.showProgress) {
            ProgressBar progressBar = this.activity.topProgressBar;
            progressBar.setProgress(i);
            ProgressBar progressBar2 = this.activity.topProgressBar;
            // The bar is shown while progress is below 100 and gone at 100; nothing changes when
            // showProgress is false.
            progressBar2.setVisibility(i < 100 ? 0 : 8);
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (!NotificationSoundManager.isEnabled("enable_upload")) {
            // Returning false leaves the request to the WebView's default handling, so no chooser
            // is launched.
            return false;
        }
        // Cancel a chooser that is still waiting for a result
        ValueCallback valueCallback2 = this.activity.fileChooserCallback;
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        this.activity.fileChooserCallback = valueCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        Intent createChooser = Intent.createChooser(intent, "Select File");
        this.activity.fileChooserLauncher.launch(createChooser);
        return true;
    }
}
