/*
 * Lets one Runnable class carry a deferred call into an activity, so the call can be posted to a
 * Handler or the UI thread. activity is only cast when run executes, to the class that kind
 * requires. A kind other than 9 or 10 does nothing.
 */
package app.push;

import com.dalterix.android.MainActivity;
import com.dalterix.android.SplashActivity;

/**
 * Posts an activity step as a Runnable: kind 9 applies MainActivity's refreshed config, kind 10
 * goes on with SplashActivity's config fetch after the splash delay.
 */
public final class ActivityStepRunner implements Runnable {
    // Selects the branch run by this instance
    public final int kind;
    public final Object activity;

    public ActivityStepRunner(Object activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // If kind and activity don't match, the error is a ClassCastException at run time, not
            // at construction.
            case 9:
                ((MainActivity) this.activity).handlePrimaryAction();
                return;
            case 10:
                ((SplashActivity) this.activity).fetchAppConfig();
                return;
        }
    }
}
