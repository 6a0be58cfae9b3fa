package app.push;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.dalterix.android.MainActivity;

public final class FileChooserResultCallback implements e0.k_2, b.b_2 {
    public final MainActivity activity;

    public FileChooserResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Always answers the pending callback, with null on cancel or empty data. It then clears the
     * callback so a later chooser starts fresh.
     */
    @Override
    public void a(Object obj) {
        b.a_2 result = (b.a_2) obj;
        MainActivity activity = this.activity;
        Intent data;
        Uri uri;
        Uri[] uris;
        // -1 is Activity.RESULT_OK
        if (result.f == -1 && (data = result.g) != null && (uri = data.getData()) != null) {
            // Only getData() is read, so at most one URI is delivered.
            uris = new Uri[]{uri};
        } else {
            uris = null;
        }
        ValueCallback callback = activity.fileChooserCallback;
        if (callback != null) {
            callback.onReceiveValue(uris);
        }
        activity.fileChooserCallback = null;
    }
}
