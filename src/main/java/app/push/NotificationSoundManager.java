/*
 * Keeps downloaded notification sounds in a per-package folder under external storage and reads
 * feature flags from one shared preferences object. Each sound file has a preference, keyed by a
 * fixed prefix plus the file name, that holds a source URL. That URL decides whether downloadSound
 * fetches again, and the preference is removed when deleteUnusedSounds drops the file. Network
 * calls go through OkHttp asynchronously, and callback classes handle the results.
 */
package app.push;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NotificationSoundManager {
    /**
     * Must be assigned before downloadSound, isEnabled or getStringPref run, because those read it
     * outside any try block.
     */
    public static SharedPreferences prefs;

    public static final void deleteUnusedSounds(AppCompatActivity activity, ArrayList keepNames) {
        try {
            File[] listFiles = getSoundDir(activity).listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    String name = file.getName();
                    // Only files with the sound prefix are considered, so other files in the
                    // folder survive; keepNames is matched against bare file names.
                    if (StringsKt.startsWith(name, "notification_sound_", false) && !keepNames.contains(file.getName())) {
                        file.delete();
                        String deletedName = file.getName();
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.remove("notification_sound_url_" + deletedName);
                        edit.apply();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static final void downloadSound(AppCompatActivity activity, String url, String fileName) {
        // Only download again when the stored URL for this file has changed
        if (!Objects.equals(prefs.getString("notification_sound_url_".concat(fileName), null), url)) {
            try {
                File file = new File(getSoundDir(activity), fileName);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception ignored) {
            }
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(url);
            okhttp3.Request request = requestBuilder.build();
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
            // The call is enqueued, so this method returns before the download ends; the URL
            // preference is not written here.
            client.newCall(request).enqueue(new SoundDownloadCallback(activity, fileName, url, 8));
        }
    }

    public static void fetchAppConfig(AppCompatActivity activity, Function0 primaryAction, Function0 secondaryAction, Function2 onError) {
        String baseUrl = activity.getString(2131755207);
        // For example, a base of "B/ " trims to "B/", loses the slash, and becomes
        // B/wp-json/wooapp/v1/user_app_config.
        String configUrl = StringsKt.removeSuffix(StringsKt.trim((CharSequence) baseUrl).toString(), "/").concat("/wp-json/wooapp/v1/user_app_config");
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(configUrl);
        okhttp3.Request request = requestBuilder.build();
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        // ConfigFetchCallback receives secondaryAction before primaryAction.
        client.newCall(request).enqueue(new ConfigFetchCallback(activity, secondaryAction, primaryAction, onError));
    }

    public static boolean isEnabled(String key) {
        // Only the exact value yes enables a key; a missing key reads as no.
        return "yes".equals(prefs.getString(key, "no"));
    }

    public static String getStringPref(String key, String defaultValue) {
        String string = prefs.getString(key, defaultValue);
        return string == null ? defaultValue : string;
    }

    public static File getSoundDir(AppCompatActivity activity) {
        String packageName = activity.getPackageName();
        File file = new File(Environment.getExternalStorageDirectory(), "Android/media/" + packageName + "/audio/notification");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
