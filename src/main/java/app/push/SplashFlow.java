/*
 * Carries out one step of the splash sequence on a SplashActivity: wait the configured delay, give
 * up after clearing stored preferences, route to the next screen, or give up without clearing.
 */
package app.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalterix.android.MainActivity;
import com.dalterix.android.SplashActivity;

/**
 * Splash callback whose step is chosen by classId. Every case, including the fallback, returns
 * kotlin.Unit.INSTANCE once its work is done.
 */
public final class SplashFlow extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    // Selects which splash step this callback performs
    public final int classId;
    public final SplashActivity activity;

    public SplashFlow(SplashActivity splashActivity, int i) {
        super(0);
        this.classId = i;
        this.activity = splashActivity;
    }

    @Override
    public final Object invoke() {
        SplashActivity splashActivity = this.activity;
        switch (this.classId) {
            case 0:
                // Example: "1500" waits 1.5 seconds, and a non-numeric value such as "abc" falls
                // back to 3000 ms.
                String string = NotificationSoundManager.prefs.getString("splash_delay", "3000");
                if (string == null) {
                    string = "3000";
                }
                Long parseLong = kotlin.text.StringsKt.toLongOrNull(string);
                long longValue = parseLong != null ? parseLong.longValue() : 3000L;
                // Continue after the configured splash delay in milliseconds
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityStepRunner(splashActivity, 10), longValue);
                return kotlin.Unit.INSTANCE;
            case 1:
                NotificationSoundManager.prefs.edit().clear().apply();
                int i2 = SplashActivity.NO_FLAGS;
                splashActivity.openStatusScreen("on_failure", null, null);
                return kotlin.Unit.INSTANCE;
            case 2:
                // Checks run in priority order: an available update beats maintenance, which beats
                // the server splash.
                if (SplashActivity.isAppUpdateAvailable(splashActivity)) {
                    splashActivity.openStatusScreen("update", null, null);
                } else if (NotificationSoundManager.isEnabled("enable_app_maintenance")) {
                    splashActivity.openStatusScreen("maintenance", null, null);
                } else if (NotificationSoundManager.getStringPref("enable_server_splash", "").equals("yes")) {
                    splashActivity.setupSplashViews();
                } else {
                    splashActivity.startActivity(new Intent(splashActivity, (Class<?>) MainActivity.class));
                    // Zero animation ids remove the transition, and finish takes the splash off
                    // the back stack.
                    splashActivity.overridePendingTransition(0, 0);
                    splashActivity.finish();
                }
                return kotlin.Unit.INSTANCE;
            default:
                // Unlike case 1, the fallback leaves the stored preferences in place.
                int i4 = SplashActivity.NO_FLAGS;
                splashActivity.openStatusScreen("on_failure", null, null);
                return kotlin.Unit.INSTANCE;
        }
    }
}
