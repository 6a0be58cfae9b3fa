/*
 * Receives the result of the file chooser launched for a page and answers the WebView callback
 * that the activity holds.
 */
package app.push;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalterix.android.MainActivity;

public final class FileChooserResultCallback implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;

    public FileChooserResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        MainActivity activity = this.activity;
        Intent data;
        Uri uri;
        Uri[] uris;
        // -1 is Activity.RESULT_OK
        if (result.getResultCode() == -1 && (data = result.getData()) != null && (uri = data.getData()) != null) {
            uris = new Uri[]{uri};
        } else {
            uris = null;
        }
        ValueCallback callback = activity.fileChooserCallback;
        if (callback != null) {
            callback.onReceiveValue(uris);
        }
        // Clearing the field means a later chooser request does not find this already-answered
        // callback.
        activity.fileChooserCallback = null;
    }
}
