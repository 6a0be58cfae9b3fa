package app.push;

import android.webkit.GeolocationPermissions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PermissionGrantAction extends Lambda implements Function1 {
    // Selects the branch run by this instance
    public final int kind;
    public final Object callback;
    public final Object origin;

    public PermissionGrantAction(Object obj, Object obj2, int i) {
        super(1);
        this.kind = i;
        this.callback = obj;
        this.origin = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 grants geolocation to origin for this request only, without remembering it. Any
        // other kind casts both fields differently and cancels origin through removeCallbacks on
        // the callback, a Handler.
        switch (this.kind) {
            case 0:
                GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) this.callback;
                if (callback != null) {
                    callback.invoke((String) this.origin, true, false);
                }
                return Unit.INSTANCE;
            default:
                ((android.os.Handler) this.callback).removeCallbacks((Runnable) this.origin);
                return Unit.INSTANCE;
        }
    }
}
