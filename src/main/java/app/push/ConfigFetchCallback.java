/*
 * Handles the OkHttp result of the remote config request, which arrives on OkHttp's worker thread,
 * and passes each outcome to the caller's Kotlin functions through runOnUiThread. onFailure is
 * used for a network failure. onSuccess is used after the config has been written to shared
 * preferences. onError is used for a non-2xx status or for a body that is not a JSON object.
 */
package app.push;

import android.app.Activity;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback of the app config fetch. A 2xx JSON object is stored key by key, as strings, in
 * NotificationSoundManager.prefs before onSuccess runs; each outcome is posted to the UI thread.
 */
public final class ConfigFetchCallback implements Callback {
    public final Activity activity;
    public final Function0 onFailure;
    public final Function0 onSuccess;
    public final Function2 onError;

    public ConfigFetchCallback(Activity activity, Function0 onFailure, Function0 onSuccess, Function2 onError) {
        this.activity = activity;
        this.onFailure = onFailure;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // ActionRunner with kind 0 carries the function to the UI thread; the IOException itself
        // is not passed on.
        this.activity.runOnUiThread(new ActionRunner(this.onFailure, 0));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // try-with-resources closes the response, and so its body, on every path, including the
        // non-2xx fall-through.
        try (response) {
            if (response.isSuccessful()) {
                JSONObject config = new JSONObject(response.body().string());
                SharedPreferences.Editor editor = NotificationSoundManager.prefs.edit();
                for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every value is stored as a string through String.valueOf, so the number 3
                    // becomes "3" and a nested object becomes its JSON text. Keys missing from
                    // this config keep their old values.
                    editor.putString(key, String.valueOf(config.get(key)));
                }
                // apply writes to disk asynchronously, but the in-memory preferences already hold
                // the new values before onSuccess is posted.
                editor.apply();
                this.activity.runOnUiThread(new ActionRunner(this.onSuccess, 0));
                return;
            }
        } catch (Exception e) {
            // Not a JSON object: reported below as an invalid server response
        }
        // Reached for a non-2xx status as well as for a parse failure, because the success branch
        // always returns before this line.
        this.activity.runOnUiThread(new ServerErrorRunner(this.onError, 0));
    }
}
