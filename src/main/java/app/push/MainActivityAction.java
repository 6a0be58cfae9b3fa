/*
 * No-argument function object that calls back into MainActivity: kind 0 runs the instance method
 * handlePrimaryAction, and every other kind runs the static handleSecondaryAction with the same
 * activity. It always returns Unit, since Function0 callers expect a value.
 */
package app.push;

import com.dalterix.android.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainActivityAction extends Lambda implements Function0 {
    // Selects which activity action this instance runs
    public final int kind;
    public final MainActivity activity;

    public MainActivityAction(MainActivity mainActivity, int i) {
        super(0);
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.handlePrimaryAction();
                return Unit.INSTANCE;
            default:
                MainActivity.handleSecondaryAction(activity);
                return Unit.INSTANCE;
        }
    }
}
