package app.push;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import e.h_2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NotificationSoundManager {
    /**
     * Every method reads this, so it must be assigned before any call.
     */
    public static SharedPreferences prefs;

    /**
     * Only files matched by the "notification_sound_" check and absent from keepNames are removed,
     * along with their stored URL. Any exception silently ends the pass and leaves later files
     * untouched.
     */
    public static final void deleteUnusedSounds(h_2 activity, ArrayList keepNames) {
        try {
            File[] listFiles = getSoundDir(activity).listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    String name = file.getName();
                    if (p2.k_2.t0(name, "notification_sound_", false) && !keepNames.contains(file.getName())) {
                        file.delete();
                        String deletedName = file.getName();
                        SharedPreferences.Editor edit = prefs.edit();
                        // The URL key is dropped even if delete() failed, so the next
                        // downloadSound for that name fetches again.
                        edit.remove("notification_sound_url_" + deletedName);
                        edit.apply();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static final void downloadSound(h_2 activity, String url, String fileName) {
        // Only download again when the stored URL for this file has changed
        if (!Objects.equals(prefs.getString("notification_sound_url_".concat(fileName), null), url)) {
            // The old file is removed before the request, so a failed download leaves no file
            // behind.
            try {
                File file = new File(getSoundDir(activity), fileName);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception ignored) {
            }
            a0.b_2 requestBuilder = new a0.b_2();
            requestBuilder.r(url);
            B2.g_2 request = requestBuilder.b();
            u2.q_2 client = new u2.q_2();
            new y2.h_2(client, request).e(new A0.f(activity, fileName, url, 8));
        }
    }

    public static void fetchAppConfig(h_2 activity, Function0 primaryAction, Function0 secondaryAction, Function2 onError) {
        String baseUrl = activity.getString(2131755207);
        String configUrl = p2.k_2.o0(p2.k_2.x0(baseUrl).toString(), "/").concat("/wp-json/wooapp/v1/user_app_config");
        a0.b_2 requestBuilder = new a0.b_2();
        requestBuilder.r(configUrl);
        B2.g_2 request = requestBuilder.b();
        u2.q_2 client = new u2.q_2();
        new y2.h_2(client, request).e(new com.google.firebase.messaging.u_2(activity, secondaryAction, primaryAction, onError));
    }

    public static boolean isEnabled(String key) {
        // Only an exact "yes" counts, and a missing key reads as "no".
        return "yes".equals(prefs.getString(key, "no"));
    }

    public static String getStringPref(String key, String defaultValue) {
        String string = prefs.getString(key, defaultValue);
        return string == null ? defaultValue : string;
    }

    public static File getSoundDir(h_2 activity) {
        String packageName = activity.getPackageName();
        File file = new File(Environment.getExternalStorageDirectory(), "Android/media/" + packageName + "/audio/notification");
        if (!file.exists()) {
            // The result of mkdirs() is ignored, so the returned directory may not exist.
            file.mkdirs();
        }
        return file;
    }
}
