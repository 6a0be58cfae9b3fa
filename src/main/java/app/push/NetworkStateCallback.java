package app.push;

import android.net.ConnectivityManager;
import android.net.Network;

import com.dalterix.android.MainActivity;

/**
 * Both overrides are empty and no other callback is overridden, so registering this changes no
 * state.
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkStateCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAvailable(Network network) {
        // Network changes are not acted on
    }

    @Override
    public final void onLost(Network network) {
        // Network changes are not acted on
    }
}
