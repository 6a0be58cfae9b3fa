/*
 * Runnable that invokes a stored Kotlin no-argument function when run, so the function can be
 * posted to a thread or handler.
 */
package app.push;

import kotlin.jvm.functions.Function0;

public final class ActionRunner implements Runnable {
    // Selects the branch run by this instance
    public final int kind;
    public final Function0 action;

    public ActionRunner(Function0 function0, int i) {
        this.kind = i;
        this.action = function0;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Function0 function0 = this.action;
                // Each kind value takes a branch that invokes action only when it is non-null; a
                // null action makes running it do nothing.
                if (function0 != null) {
                    function0.invoke();
                    return;
                }
                return;
            default:
                Function0 function02 = this.action;
                if (function02 != null) {
                    function02.invoke();
                    return;
                }
                return;
        }
    }
}
