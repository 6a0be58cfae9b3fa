/*
 * Methods exposed to page JavaScript: a login notice and a toast request are forwarded to the UI
 * thread, and vibrate drives the device vibrator directly. JavaScript interface methods run on a
 * WebView thread rather than the main thread, so UI work is posted with runOnUiThread.
 */
package app.push;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dalterix.android.MainActivity;

public final class WebViewInterface {
    public final MainActivity owner;
    public final MainActivity activity;

    /**
     * owner is handed to the login runner, while activity supplies the UI thread and the context
     * for system services.
     */
    public WebViewInterface(MainActivity mainActivity, MainActivity mainActivity2) {
        this.owner = mainActivity;
        this.activity = mainActivity2;
    }

    @JavascriptInterface
    public final void onUserLoggedIn(String userId) {
        this.activity.runOnUiThread(new PageRequestRunner(this.owner, userId, 10));
    }

    @JavascriptInterface
    public final void showToast(String message) {
        this.activity.runOnUiThread(new PageRequestRunner(this, message, 9));
    }

    @JavascriptInterface
    public final void vibrate(int duration) {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            Context context = this.activity;
            Vibrator vibrator = null;
            // API 31 and up get the default vibrator from VibratorManager, and older versions ask
            // for the vibrator service directly. A missing service leaves vibrator null, so
            // nothing happens.
            if (sdkInt >= 31) {
                Object systemService = context.getSystemService("vibrator_manager");
                VibratorManager vibratorManager = systemService instanceof VibratorManager ? (VibratorManager) systemService : null;
                if (vibratorManager != null) {
                    vibrator = vibratorManager.getDefaultVibrator();
                }
            } else {
                Object systemService2 = context.getSystemService("vibrator");
                if (systemService2 instanceof Vibrator) {
                    vibrator = (Vibrator) systemService2;
                }
            }
            if (vibrator != null) {
                if (sdkInt >= 26) {
                    // A duration of zero or less makes createOneShot throw, which the catch below
                    // only logs.
                    vibrator.vibrate(android.os.VibrationEffect.createOneShot(duration, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
                    return;
                }
                vibrator.vibrate(duration);
            }
        } catch (Exception e) {
            Log.e("WebViewInterface", "Vibration failed: " + e.getMessage());
        }
    }
}
