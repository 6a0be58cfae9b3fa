/*
 * Two-argument callback that opens the splash activity's "error" status screen with the two values
 * it receives. classId 0 first clears every key in NotificationSoundManager.prefs; any other
 * classId keeps them.
 */
package app.push;

import com.dalterix.android.SplashActivity;

public final class SplashErrorHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    // Selects whether the stored preferences are cleared before showing the error
    public final int classId;
    public final SplashActivity activity;

    public SplashErrorHandler(SplashActivity splashActivity, int i) {
        super(2);
        this.classId = i;
        this.activity = splashActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SplashActivity splashActivity = this.activity;
        switch (this.classId) {
            case 0:
                // Both arguments are cast to String, so a value of another type throws
                // ClassCastException, while null passes through.
                String str = (String) obj;
                String str2 = (String) obj2;
                NotificationSoundManager.prefs.edit().clear().apply();
                int i = SplashActivity.NO_FLAGS;
                splashActivity.openStatusScreen("error", str, str2);
                return kotlin.Unit.INSTANCE;
            default:
                String str3 = (String) obj;
                String str4 = (String) obj2;
                int i2 = SplashActivity.NO_FLAGS;
                splashActivity.openStatusScreen("error", str3, str4);
                return kotlin.Unit.INSTANCE;
        }
    }
}
