/*
 * Runnable that reports a bad server response to an error listener, passing a fixed pair of
 * strings as its two arguments. Every kind takes the same action, and a null listener makes
 * running it do nothing.
 */
package app.push;

import kotlin.jvm.functions.Function2;

public final class ServerErrorRunner implements Runnable {
    // Selects the branch run by this instance
    public final int kind;
    public final Function2 listener;

    public ServerErrorRunner(Function2 function2, int i) {
        this.kind = i;
        this.listener = function2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Function2 function2 = this.listener;
                if (function2 != null) {
                    function2.invoke("Something went wrong!", "Invalid server response");
                    return;
                }
                return;
            default:
                Function2 function22 = this.listener;
                if (function22 != null) {
                    function22.invoke("Something went wrong!", "Invalid server response");
                    return;
                }
                return;
        }
    }
}
