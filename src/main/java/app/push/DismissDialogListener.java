/*
 * Dialog button handler that only dismisses the dialog it belongs to, leaving the activity and all
 * other state untouched.
 */
package app.push;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
