/*
 * Dialog button handler for leaving the screen: it dismisses the dialog, then calls finish on the
 * held activity.
 */
package app.push;

import android.content.DialogInterface;

import com.dalterix.android.MainActivity;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
