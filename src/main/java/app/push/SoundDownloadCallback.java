/*
 * Saves a downloaded notification sound to disk. On a 2xx response the whole body is read into
 * memory and written over any file with the same name. The source URL is recorded in preferences
 * only after the write succeeds, so a stored URL always belongs to a file that was written
 * completely.
 */
package app.push;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback of NotificationSoundManager.downloadSound (kind 8): a 2xx body is written to the sound
 * folder as fileName, and the URL it came from is stored under notification_sound_url_fileName.
 */
public final class SoundDownloadCallback implements Callback {
    // Selects the branch run by this instance
    public final int kind;
    public final AppCompatActivity activity;
    public final String fileName;
    public final String url;

    public SoundDownloadCallback(AppCompatActivity activity, String fileName, String url, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // A network failure is only logged; no file or preference changes, so the previous sound
        // stays in place.
        Log.e("NotificationSound", "Download failed: " + e.getMessage());
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        switch (this.kind) {
            case 8:
                try (response) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status writes nothing, and the enclosing try still closes the
                        // response.
                        return;
                    }
                    File file = new File(NotificationSoundManager.getSoundDir(this.activity), this.fileName);
                    try (OutputStream out = new FileOutputStream(file)) {
                        // An IOException from reading the body or writing the file leaves
                        // onResponse here and skips the preference update below.
                        out.write(response.body().bytes());
                    }
                    // The key includes the file name, so each file records its own URL; for
                    // version code 7 the key is notification_sound_url_notification_sound_7.mp3.
                    NotificationSoundManager.prefs.edit().putString("notification_sound_url_" + this.fileName, this.url).apply();
                }
                return;
        }
    }
}
