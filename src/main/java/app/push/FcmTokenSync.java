/*
 * Decides at app start whether the stored push token must be sent again, and launches the upload.
 * syncTokenOnStart reads the token and user id, gets the current app version and OS label from the
 * two helpers, and compares them with the "last_sent_" values. If something differs, it calls
 * upsertToken with the first reason found and a TokenPrefsSaver as listener, so those compared
 * values can be stored.
 */
package app.push;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public abstract class FcmTokenSync {
    /**
     * kotlin.lazy runs DefaultFactory.invoke at most once, on the first read of value, so every
     * reader shares one OkHttpClient.
     */
    public static final kotlin.Lazy scope = kotlin.LazyKt.lazy(DefaultFactory.INSTANCE);

    // Prefers the release string, then the codename, then the SDK level
    public static String androidVersionLabel() {
        String release = Build.VERSION.RELEASE;
        // Trimmed first so a whitespace-only release counts as empty; a null field becomes "" just
        // below.
        String trimmedRelease = release != null ? StringsKt.trim((CharSequence) release).toString() : null;
        if (trimmedRelease == null) {
            trimmedRelease = "";
        }
        String codename = Build.VERSION.CODENAME;
        String trimmedCodename = codename != null ? StringsKt.trim((CharSequence) codename).toString() : null;
        if (trimmedCodename == null) {
            trimmedCodename = "";
        }
        // Example: RELEASE " 14 " gives "Android 14"; RELEASE "0" falls to the codename, and
        // CODENAME "REL" falls to the level, such as "Android 34".
        if (trimmedRelease.length() > 0 && !trimmedRelease.equals("0")) {
            return "Android ".concat(trimmedRelease);
        }
        if (trimmedCodename.length() > 0 && !trimmedCodename.equals("REL")) {
            return "Android ".concat(trimmedCodename);
        }
        return "Android " + Build.VERSION.SDK_INT;
    }

    public static String getAppVersionName(Context context) {
        String str = "";
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null) {
                str = versionName;
            }
        } catch (Exception unused) {
            // Package info unavailable: fall back to an empty version
        }
        return str;
    }

    public static void syncTokenOnStart(ContextWrapper contextWrapper) {
        String str;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("woo_user_app_prefs", 0);
        String string = sharedPreferences.getString("FCM_TOKEN", null);
        // Without a stored token there is nothing to send, so no other key is read.
        if (string == null) {
            return;
        }
        String string2 = sharedPreferences.getString("USER_ID", null);
        String appVersionName = getAppVersionName(contextWrapper);
        String androidVersionLabel = androidVersionLabel();
        String string3 = sharedPreferences.getString("last_sent_app_version", null);
        String string4 = sharedPreferences.getString("last_sent_android_version", null);
        String string5 = sharedPreferences.getString("last_sent_user_id", null);
        String string6 = sharedPreferences.getString("last_sent_token", null);
        // Reasons are checked in order and the first match wins: a new app version together with a
        // new user id gives "app_version_change".
        if (string6 == null) {
            str = "install";
        } else if (string3 != null && !string3.equals(appVersionName)) {
            str = "app_version_change";
        } else if (string4 != null && !string4.equals(androidVersionLabel)) {
            str = "android_version_change";
        } else {
            // Null ids on either side compare as "", so a null stored id and a null current id
            // mean no change.
            if ((string5 == null ? "" : string5).equals(string2 != null ? string2 : "")) {
                str = null;
            } else {
                str = "user_id";
            }
        }
        if (str == null) {
            Log.d("FCM", "No FCM upsert needed on start (no changes).");
        } else {
            // The saver holds the values computed here, so once it runs the next start finds them
            // equal and sends nothing.
            upsertToken(contextWrapper, string, string2, str, new TokenPrefsSaver(sharedPreferences, string, appVersionName, androidVersionLabel, string2));
        }
    }

    /**
     * Runs TokenUploader.upload() in a new coroutine on Dispatchers.IO. listener is
     * handed to the uploader.
     */
    public static void upsertToken(Context context, final String token, final String userId, final String reason, final Function0 listener) {
        final TokenUploader tokenUploader = new TokenUploader(context, reason, userId, token, listener);
        // Each call builds its own scope and drops the returned Job, so the caller returns at once
        // and nothing here waits for or cancels the upload.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> tokenUploader.upload(continuation));
    }
}
