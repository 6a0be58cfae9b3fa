/*
 * Callback that stores a token and user id as the last values sent, together with the app version
 * and Android label computed by FcmTokenSync at that moment, so a later syncTokenOnStart compares
 * against them. Both switch branches write the same keys in the same order and differ only in how
 * the context is typed for getAppVersionName.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalterix.android.MyFirebaseMessagingService;

/**
 * Writes the same four "last_sent_" keys as TokenPrefsSaver. Here the app and Android versions are
 * read when invoke() runs, not when the task is built.
 */
public final class FcmUpsertTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final Context $context;
    public final SharedPreferences $prefs;
    // Selects whether the context is used as the messaging service or as a plain context
    public final int classId;
    public final String $token;
    public final String $userId;

    /**
     * Arguments run context, prefs, token, user id, then classId; swapping token and user id would
     * store each under the other's key.
     */
    public FcmUpsertTask(Context context, SharedPreferences sharedPreferences, String str, String str2, int i) {
        super(0);
        this.classId = i;
        this.$context = context;
        this.$prefs = sharedPreferences;
        this.$token = str;
        this.$userId = str2;
    }

    @Override
    public final Object invoke() {
        String str = this.$userId;
        String str2 = this.$token;
        SharedPreferences sharedPreferences = this.$prefs;
        Context context = this.$context;
        switch (this.classId) {
            case 0:
                // Case 0 casts the context, which throws ClassCastException unless it is a
                // MyFirebaseMessagingService.
                String appVersionName = FcmTokenSync.getAppVersionName((MyFirebaseMessagingService) context);
                String androidVersionLabel = FcmTokenSync.androidVersionLabel();
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("last_sent_token", str2);
                edit.putString("last_sent_app_version", appVersionName);
                edit.putString("last_sent_android_version", androidVersionLabel);
                // A null user id removes last_sent_user_id instead of storing null;
                // syncTokenOnStart then reads null and compares it as "".
                edit.putString("last_sent_user_id", str);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so no success or failure is reported here.
                edit.apply();
                return kotlin.Unit.INSTANCE;
            default:
                String appVersionName2 = FcmTokenSync.getAppVersionName(context);
                String androidVersionLabel2 = FcmTokenSync.androidVersionLabel();
                SharedPreferences.Editor edit2 = sharedPreferences.edit();
                edit2.putString("last_sent_token", str2);
                edit2.putString("last_sent_app_version", appVersionName2);
                edit2.putString("last_sent_android_version", androidVersionLabel2);
                edit2.putString("last_sent_user_id", str);
                edit2.apply();
                return kotlin.Unit.INSTANCE;
        }
    }
}
