package app.push;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import q2.O_2;
import q2.Z_2;
import q2.y_2;

public abstract class FcmTokenSync {
    public static final W1.f scope = new W1.f(DefaultFactory.INSTANCE);

    // Prefers the release string, then the codename, then the SDK level
    public static String androidVersionLabel() {
        String release = Build.VERSION.RELEASE;
        String trimmedRelease = release != null ? p2.k_2.x0(release).toString() : null;
        if (trimmedRelease == null) {
            trimmedRelease = "";
        }
        String codename = Build.VERSION.CODENAME;
        String trimmedCodename = codename != null ? p2.k_2.x0(codename).toString() : null;
        if (trimmedCodename == null) {
            trimmedCodename = "";
        }
        // A release of "0" counts as absent. A codename of "REL" marks a release build, so it is
        // never shown. For example, release "14" gives "Android 14".
        if (trimmedRelease.length() > 0 && !trimmedRelease.equals("0")) {
            return "Android ".concat(trimmedRelease);
        }
        if (trimmedCodename.length() > 0 && !trimmedCodename.equals("REL")) {
            return "Android ".concat(trimmedCodename);
        }
        return B1.l_2.e(Build.VERSION.SDK_INT, "Android ");
    }

    /**
     * Never returns null. Missing package info or a null versionName both yield "".
     */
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
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("woo_user_app_prefs", 0);
        String string = sharedPreferences.getString("FCM_TOKEN", null);
        // With no stored FCM token there is nothing to send, so no reason is computed.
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
        // Only the first matching reason is sent: install, app version, Android version, then user
        // ID. A null stored version does not count as a change. Null user IDs compare as "", so
        // null and "" match.
        if (string6 == null) {
            str = "install";
        } else if (string3 != null && !string3.equals(appVersionName)) {
            str = "app_version_change";
        } else if (string4 != null && !string4.equals(androidVersionLabel)) {
            str = "android_version_change";
        } else {
            if ((string5 == null ? "" : string5).equals(string2 != null ? string2 : "")) {
                str = null;
            } else {
                str = "user_id";
            }
        }
        if (str == null) {
            Log.d("FCM", "No FCM upsert needed on start (no changes).");
        } else {
            // The saver holds exactly the values just compared, so the next start sees no change.
            upsertToken(contextWrapper, string, string2, str, new TokenPrefsSaver(sharedPreferences, string, appVersionName, androidVersionLabel, string2));
        }
    }

    /**
     * Runs TokenUploader in a new coroutine built from the y_2.b dispatcher context. function0 is
     * handed to the uploader.
     */
    public static void upsertToken(Context context, final String str, final String str2, final String str3, final h2.a_2 function0) {
        t2.c_2 ioDispatcher = y_2.b;
        Z1.i_2 baseContext = ioDispatcher;
        // An O_2 element is added only when the context lacks the q2.q_2.g element.
        if (ioDispatcher.d(q2.q_2.g) == null) {
            baseContext = C2.m_2.J(ioDispatcher, new O_2(null));
        }
        final TokenUploader tokenUploader = new TokenUploader(context, str3, str2, str, function0, null);
        Z1.j_2 emptyContext = Z1.j_2.f;
        Z1.i_2 foldedContext;
        if (!((Boolean) baseContext.f(Boolean.FALSE, q2.m_2.h))) {
            foldedContext = baseContext.h(emptyContext);
        } else {
            foldedContext = ((Z1.i_2) baseContext.f(emptyContext, new q2.m_2(2, 1))).h((Z1.i_2) emptyContext);
        }
        t2.d_2 defaultDispatcher = y_2.a;
        // y_2.a is added only when the folded context is not already it and has no Z1.e_2.f
        // element.
        Z1.i_2 launchContext = foldedContext != defaultDispatcher && foldedContext.d(Z1.e_2.f) == null
                ? foldedContext.h(defaultDispatcher) : foldedContext;
        final q2.a_2 coroutine = new Z_2(launchContext, true);
        // Start mode from q.e_2.b(1). Values 0 to 3 are handled and any other value throws A1.o_2.
        int b = q.e_2.b(1);
        W1.g_2 unit = W1.g_2.c;
        if (b == 0) {
            try {
                s2.a_2.c(x1.b_2.I(tokenUploader.j(coroutine, coroutine)), unit, null);
            } catch (Throwable th) {
                // The coroutine is completed with the failure before the throwable is rethrown to
                // the caller.
                coroutine.g(C2.e_2.p(th));
                throw th;
            }
        } else if (b == 1) {
            // Lazy start: the coroutine is not started here
        } else if (b == 2) {
            x1.b_2.I(tokenUploader.j(coroutine, coroutine)).g(unit);
        } else if (b != 3) {
            throw new A1.o_2();
        } else {
            // Run the block directly in the current thread until its first suspension
            Object result;
            try {
                Z1.i_2 coroutineContext = coroutine.h;
                Object previousState = s2.a_2.g(coroutineContext, null);
                try {
                    result = tokenUploader.h(coroutine, coroutine);
                } finally {
                    // The previous thread context is restored even when the block throws.
                    s2.a_2.b(coroutineContext, previousState);
                }
            } catch (Throwable th2) {
                // In this mode a failure only completes the coroutine and is not rethrown.
                coroutine.g(C2.e_2.p(th2));
                return;
            }
            // A suspended block completes later on its own. Any other result completes the
            // coroutine now.
            if (result != a2.a_2.COROUTINE_SUSPENDED) {
                coroutine.g(result);
            }
        }
    }
}
