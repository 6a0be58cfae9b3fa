/*
 * Robolectric tests that drive MainActivity through the WebView clients, the JavaScript bridge,
 * back handling, the file chooser, permission prompts, and the config and sound refresh, and check
 * the results through shadows. Each test builds a fresh activity and then feeds events in by
 * calling the client callbacks that a real WebView would call. The expected URLs all use
 * localhost:8765. Tests that need replies start a MockWebServer and enqueue them in the order the
 * activity requests them. Background work is awaited with TestSupport.waitFor rather than assumed
 * finished.
 */
package com.dalterix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.*;

import androidx.appcompat.app.AlertDialog;

import app.push.AppWebChromeClient;
import app.push.AppWebViewClient;
import app.push.NotificationSoundManager;
import app.push.WebViewInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Stays null unless a test starts a server, which is why stopSite checks for null before
   * shutting it down.
   */
  private MockWebServer site;

  @After
  public void stopSite() throws Exception {
    if (site != null) {
      site.shutdown();
    }
  }

  /**
   * setup() runs the activity through create, start and resume, so clients, bridge and network
   * callback are in place before the test touches it.
   */
  private static MainActivity start(Intent intent) {
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  private static MainActivity start() {
    // A plain launch with no extras, so the activity loads the site root.
    return start(new Intent(TestSupport.context(), MainActivity.class));
  }

  /** A page's request to open url, as the WebView hands it to its client. */
  private static boolean open(MainActivity main, String url) {
    // The client is read back from the WebView's shadow, so this reaches exactly the client the
    // activity installed.
    WebView webView = main.findViewById(R.id.webview);
    WebViewClient client = shadowOf(webView).getWebViewClient();
    // The request is shaped as a main-frame GET with a user gesture and no redirect. A true result
    // means the client handled the URL itself, for example by starting another activity; false
    // means the WebView loads it.
    return client.shouldOverrideUrlLoading(webView, new android.webkit.WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return true; }
      @Override public String getMethod() { return "GET"; }
      @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
    });
  }

  @Test
  public void storePageLoadsSiteWithClientsBridgeAndNetworkCallback() throws Exception {
    // The controller is kept rather than just the activity, so the test can later pause, stop and
    // destroy it and check the network callback is unregistered.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();
    WebView webView = main.findViewById(R.id.webview);
    assertEquals("http://localhost:8765", shadowOf(webView).getLastLoadedUrl());
    assertTrue(webView.getSettings().getJavaScriptEnabled());
    assertTrue(webView.getSettings().getDomStorageEnabled());
    assertTrue(shadowOf(webView).getWebViewClient() instanceof AppWebViewClient);
    assertTrue(shadowOf(webView).getWebChromeClient() instanceof AppWebChromeClient);
    assertTrue(shadowOf(webView).getJavascriptInterface("Android") instanceof WebViewInterface);
    ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
    // The same callback object held in main.networkCallback must be among the registered
    // callbacks.
    assertTrue(shadowOf(cm).getNetworkCallbacks().contains(main.networkCallback));

    // SwipeRefreshLayout has no getter for its listener, so reflection reads the private mListener
    // field and fires onRefresh as a pull gesture would. The activity's listener must reload the
    // WebView exactly once.
    java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(main.swipeRefreshLayout)).onRefresh();
    assertEquals(1, shadowOf(webView).getReloadInvocations());

    controller.pause().stop().destroy();
    // Destroy must unregister the very instance that was registered at setup.
    assertFalse(shadowOf(cm).getNetworkCallbacks().contains(main.networkCallback));
  }

  @Test
  public void clickActionIsLoadedAndBackGoesBackThenAsksToExit() {
    // The click_action extra replaces the site root as the first URL loaded.
    MainActivity main = start(new Intent(TestSupport.context(), MainActivity.class)
        .putExtra("click_action", "http://localhost:8765/product/7"));
    WebView webView = main.findViewById(R.id.webview);
    assertEquals("http://localhost:8765/product/7", shadowOf(webView).getLastLoadedUrl());

    // With history, back navigates inside the WebView. With none, it asks to exit instead.
    shadowOf(webView).setCanGoBack(true);
    main.onBackPressed();
    assertEquals(1, shadowOf(webView).getGoBackInvocations());
    shadowOf(webView).setCanGoBack(false);
    main.onBackPressed();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The negative button only dismisses the dialog. The looper is idled so the dismissal runs
    // before the checks, and the activity must still be alive.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertFalse(main.isFinishing());
    // A second back press brings a new dialog, whose positive button finishes the activity.
    main.onBackPressed();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(main.isFinishing());
  }

  @Test
  public void ownSiteStaysOtherHttpGoesToAppOrWebViewOtherSchemesToSystem() {
    MainActivity main = start();
    // A URL on the app's own site returns false so the WebView loads it. The centre progress bar
    // shows for that load and nothing else is started.
    assertFalse(open(main, "http://localhost:8765/cart/"));
    assertEquals(View.VISIBLE, main.centerProgressBar.getVisibility());
    assertNull(shadowOf(main).getNextStartedActivity());

    // A foreign https URL is handed to an app. Masking the flags isolates
    // FLAG_ACTIVITY_REQUIRE_NON_BROWSER, so only a non-browser app may take it, and the progress
    // bar is hidden because the WebView loads nothing.
    assertTrue(open(main, "https://maps.example.com/place"));
    Intent app = shadowOf(main).getNextStartedActivity();
    assertEquals("https://maps.example.com/place", app.getDataString());
    assertEquals(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER, app.getFlags() & Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
    assertEquals(View.GONE, main.centerProgressBar.getVisibility());

    // Non-http schemes such as mailto always go to the system as a view of the same data string.
    assertTrue(open(main, "mailto:shop@example.com"));
    assertEquals("mailto:shop@example.com", shadowOf(main).getNextStartedActivity().getDataString());

    // With checkActivities(true), starting an intent no activity resolves throws. An https URL
    // without an app then falls back to the WebView, while tel: is still reported as handled.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    assertFalse(open(main, "https://news.example.com/"));
    assertEquals(View.VISIBLE, main.centerProgressBar.getVisibility());
    assertTrue(open(main, "tel:123"));
  }

  @Test
  public void pageEventsDriveTheProgressBars() {
    MainActivity main = start();
    WebView webView = main.findViewById(R.id.webview);
    // The page-start callback shows the centre bar, progress 40 shows the top bar at 40, and
    // progress 100 hides it.
    shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://localhost:8765/a", null);
    assertEquals(View.VISIBLE, main.centerProgressBar.getVisibility());
    shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
    assertEquals(View.VISIBLE, main.topProgressBar.getVisibility());
    assertEquals(40, main.topProgressBar.getProgress());
    shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
    assertEquals(View.GONE, main.topProgressBar.getVisibility());
    main.swipeRefreshLayout.setRefreshing(true);
    // Page finish hides the centre bar, stops a running pull-to-refresh spinner and stores the
    // finished URL in currentUrl.
    shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8765/b");
    assertEquals(View.GONE, main.centerProgressBar.getVisibility());
    assertFalse(main.swipeRefreshLayout.isRefreshing());
    assertEquals("http://localhost:8765/b", main.currentUrl);
  }

  @Test
  public void uploadIsLeftToWebViewWhenOffElseChooserHandsPageFileOrNull() {
    MainActivity main = start();
    WebView webView = main.findViewById(R.id.webview);
    // Uploads are off by default: onShowFileChooser returns false so the WebView handles the
    // request itself, and no chooser is started.
    assertFalse(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> { }, null));
    assertNull(shadowOf(main).getNextStartedActivity());

    // Setting enable_upload to "yes" in the config prefs turns the chooser on. The one-slot array
    // lets the lambda store the value it receives.
    NotificationSoundManager.prefs.edit().putString("enable_upload", "yes").apply();
    Uri[][] given = new Uri[1][];
    assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> given[0] = value, null));
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Uri picked = Uri.parse("content://files/photo.jpg");
    // receiveResult returns the chooser's result to the activity; the single URI from getData
    // reaches the page as a one-element array.
    shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    assertArrayEquals(new Uri[] {picked}, given[0]);

    boolean[] cancelled = {false};
    // A cancelled chooser answers the page with null, and afterwards the stored
    // fileChooserCallback is cleared.
    shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> cancelled[0] = value == null, null);
    shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    assertTrue(cancelled[0]);
    assertNull(main.fileChooserCallback);
  }

  @Test
  public void locationAndPagePermissionsAreGrantedOrAsked() throws Exception {
    MainActivity main = start();
    WebView webView = main.findViewById(R.id.webview);
    String[] answer = new String[1];
    GeolocationPermissions.Callback callback = (origin, allow, retain) -> answer[0] = origin + " " + allow + " " + retain;

    // Without location permission the prompt requests it with code 1001 and leaves the page
    // callback unanswered until the result arrives.
    shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost:8765", callback);
    assertEquals(1001, shadowOf(main).getLastRequestedPermission().requestCode);
    assertNull(answer[0]);
    // -1 is PERMISSION_DENIED. A denial answers the origin with allow false and retain false.
    main.onRequestPermissionsResult(1001, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {-1});
    assertEquals("http://localhost:8765 false false", answer[0]);

    // Once the permission is held, the prompt answers at once with allow true, still not retained.
    shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost:8765/map", callback);
    assertEquals("http://localhost:8765/map true false", answer[0]);

    String[][] granted = new String[1][];
    String[] resources = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
    // The page request is granted asynchronously, hence the wait, and exactly the resources asked
    // for are granted.
    shadowOf(webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
      @Override public Uri getOrigin() { return Uri.parse("http://localhost:8765"); }
      @Override public String[] getResources() { return resources; }
      @Override public void grant(String[] r) { granted[0] = r; }
      @Override public void deny() { }
    });
    TestSupport.waitFor(() -> granted[0] != null);
    assertArrayEquals(resources, granted[0]);
  }

  @Test
  public void bridgeStoresUserAndSendsTokenShowsToastAndVibrates() throws Exception {
    site = TestSupport.startSite();
    // One empty 200 reply is enough for the single token upload that the login triggers.
    site.enqueue(new MockResponse());
    MainActivity main = start();
    // The token is already recorded as sent, so the login's upload carries reason user_id.
    main.preferences.edit().putString("FCM_TOKEN", "tok").putString("last_sent_token", "tok").apply();
    WebView webView = main.findViewById(R.id.webview);
    WebViewInterface bridge = (WebViewInterface) shadowOf(webView).getJavascriptInterface("Android");

    bridge.onUserLoggedIn("42");
    TestSupport.waitFor(() -> main.preferences.contains("USER_ID"));
    assertEquals("42", main.preferences.getString("USER_ID", null));
    RecordedRequest upload = site.takeRequest(10, TimeUnit.SECONDS);
    assertTrue(upload.getBody().readUtf8().contains("reason=user_id"));
    TestSupport.waitFor(() -> main.preferences.contains("last_sent_user_id"));  // the upload is done

    bridge.showToast("Added to cart");
    // The toast appears asynchronously, so the test waits for any toast text before comparing it.
    TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());

    bridge.vibrate(300);
    // The default vibrator from VibratorManager records the last duration requested, here 300 ms.
    android.os.Vibrator vibrator = main.getSystemService(android.os.VibratorManager.class).getDefaultVibrator();
    assertEquals(300, shadowOf(vibrator).getMilliseconds());
  }

  @Test
  public void configRefreshStoresConfigRecordsTimeAndReloads() throws Exception {
    site = TestSupport.startSite();
    site.enqueue(new MockResponse().setBody("{\"enable_upload\":\"yes\"}"));
    // The fetch_config extra makes the activity fetch the config, store its keys in
    // NotificationSoundManager.prefs, record a positive last_config_fetch_time and reload the page
    // once.
    MainActivity main = start(new Intent(TestSupport.context(), MainActivity.class).putExtra("fetch_config", true));
    WebView webView = main.findViewById(R.id.webview);
    TestSupport.waitFor(() -> shadowOf(webView).getReloadInvocations() > 0);
    assertEquals(1, shadowOf(webView).getReloadInvocations());
    assertEquals("yes", NotificationSoundManager.prefs.getString("enable_upload", null));
    assertTrue(main.preferences.getLong("last_config_fetch_time", 0) > 0);
  }

  @Test
  public void configRefreshFailuresShowNoInternetWithRetryToStoreOrError() throws Exception {
    // No server is running, so the fetch fails. MainActivity shows the no_internet status and
    // finishes, and that screen's retry starts MainActivity again.
    MainActivity main = start(new Intent(TestSupport.context(), MainActivity.class).putExtra("fetch_config", true));
    Intent status = TestSupport.nextStarted(main);
    assertEquals("no_internet", status.getStringExtra("type"));
    assertTrue(main.isFinishing());
    StatusActivity screen = Robolectric.buildActivity(StatusActivity.class, status).setup().get();
    screen.findViewById(R.id.retry_button).performClick();
    assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

    site = TestSupport.startSite();
    // "[]" is valid JSON but an array, not an object, and is reported as an error with "Invalid
    // server response".
    site.enqueue(new MockResponse().setBody("[]"));
    main = start(new Intent(TestSupport.context(), MainActivity.class).putExtra("fetch_config", true));
    Intent error = TestSupport.nextStarted(main);
    assertEquals("error", error.getStringExtra("type"));
    assertEquals("Invalid server response", error.getStringExtra("message"));
  }

  @Test
  public void soundOfConfigIsDownloadedOnceAndOldSoundsDeleted() throws Exception {
    site = TestSupport.startSite();
    site.enqueue(new MockResponse().setBody("ID3-sound"));
    // A sound URL with version code 3 in the config makes start() download it as
    // notification_sound_3.mp3. The URL is remembered under a key built from that file name.
    NotificationSoundManager.prefs.edit()
        .putString("notification_sound_url", "http://localhost:8765/sound.mp3")
        .putString("notification_sound_version_code", "3").apply();
    File dir = NotificationSoundManager.getSoundDir(start());
    File old = new File(dir, "notification_sound_2.mp3");
    File sound = new File(dir, "notification_sound_3.mp3");
    TestSupport.waitFor(sound::exists);
    assertEquals("ID3-sound", new String(Files.readAllBytes(sound.toPath())));
    assertEquals("http://localhost:8765/sound.mp3",
        NotificationSoundManager.prefs.getString("notification_sound_url_notification_sound_3.mp3", null));

    // A leftover version-2 file is planted. The next start deletes it, keeps version 3 and fetches
    // nothing, so the request count stays at 1.
    Files.write(old.toPath(), new byte[] {1});
    start();
    // There is no condition to wait on for work that must not happen, so the test sleeps briefly
    // before checking.
    Thread.sleep(300);
    assertFalse(old.exists());
    assertTrue(sound.exists());
    assertEquals(1, site.getRequestCount());
  }
}
