package com.google.android.material.datepicker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalterix.android.SplashActivity;

/**
 * Kind 1: the on_failure screen's button starts the splash again and closes the screen.
 */
public final class n implements View.OnClickListener {
    // Selects the branch run by this instance
    public final int kind;
    public final Activity activity;

    public n(Activity activity, int i) {
        this.kind = i;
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
