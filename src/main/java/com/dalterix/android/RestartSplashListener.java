/*
 * Lets one listener class carry several click actions, chosen by kind; only kind 1 acts, and any
 * other kind ignores the click. The current screen is finished after the splash starts, so Back
 * from the splash does not return to it.
 */
package com.dalterix.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Kind 1: the on_failure screen's button starts the splash again and closes the screen.
 */
public final class RestartSplashListener implements View.OnClickListener {
    // Selects the branch run by this instance
    public final int kind;
    public final Activity activity;

    public RestartSplashListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                this.activity.startActivity(new Intent(this.activity, SplashActivity.class));
                this.activity.finish();
                return;
        }
    }
}
