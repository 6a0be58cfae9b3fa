/*
 * Deferred step that stores a config fetch time and then continues activity work on the UI thread.
 * apply writes the preference asynchronously, and the ActivityStepRunner of kind 9 is posted only
 * afterwards, so the in-memory preferences already hold the new time when that step runs.
 */
package app.push;

import android.content.SharedPreferences;

import com.dalterix.android.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SaveConfigFetchTimeAction extends Lambda implements Function0 {
    public final MainActivity activity;
    public final long fetchTime;

    public SaveConfigFetchTimeAction(MainActivity mainActivity, long j) {
        super(0);
        this.activity = mainActivity;
        this.fetchTime = j;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        SharedPreferences preferences = activity.preferences;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_config_fetch_time", this.fetchTime);
        editor.apply();
        activity.runOnUiThread(new ActivityStepRunner(activity, 9));
        return Unit.INSTANCE;
    }
}
