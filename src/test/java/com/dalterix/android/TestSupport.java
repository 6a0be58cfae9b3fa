/*
 * Helpers for Robolectric tests that set the reported network state, start Firebase, pump the main
 * looper while polling, and start a local HTTP server on a fixed port.
 */
package com.dalterix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The host's part: network state, Firebase start, the UI loop, the site. */
final class TestSupport {
  private TestSupport() {}

  static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  static void setInternet(boolean connected) {
    // The capabilities go to the current active network; without NET_CAPABILITY_INTERNET that
    // network reports no internet.
    ConnectivityManager cm = context().getSystemService(ConnectivityManager.class);
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    if (connected) {
      shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
  }

  static void startFirebase() {
    // Runs the provider's onCreate under this authority, which initializes Firebase.
    Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dalterix.android.firebaseinitprovider");
  }

  /** The site on the port that plugin_url names. */
  static MockWebServer startSite() throws Exception {
    MockWebServer server = new MockWebServer();
    // Fails if the port is taken; the caller owns the server and must shut it down.
    server.start(8765);
    return server;
  }

  /** Runs the UI loop until the condition holds, for up to 10 s. */
  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // A final idle drains work posted in the round that met the condition, and it runs on timeout
    // too.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The next activity that this one starts. */
  static Intent nextStarted(Activity activity) throws InterruptedException {
    // The array lets the lambda keep the intent it saw; it stays null if nothing starts in time.
    Intent[] next = new Intent[1];
    waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
    return next[0];
  }
}
