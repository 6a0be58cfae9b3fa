/*
 * Robolectric tests of the start-up path: the first-run wipe, the notification-tap shortcut, the
 * notification permission prompt, the config fetch from user_app_config, and how its result routes
 * to MainActivity, WebviewActivity or a StatusActivity type. SplashFlow and SplashErrorHandler are
 * also invoked directly to test single steps. Config values are stored as strings in
 * NotificationSoundManager.prefs, which the splash binds to the woo_user_app_config store; tests
 * seed that store to drive the server splash. routeFor runs the common online path and returns the
 * next intent, and screen() reduces it to a short label for the assertions.
 */
package com.dalterix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.push.NotificationSoundManager;
import app.push.SplashErrorHandler;
import app.push.SplashFlow;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
  private MockWebServer site;

  @After
  public void stopSite() throws Exception {
    if (site != null) {
      site.shutdown();
    }
  }

  private static SharedPreferences appPrefs() {
    return TestSupport.context().getSharedPreferences("woo_user_app_prefs", Context.MODE_PRIVATE);
  }

  /** Starts the splash online, with notifications allowed, against a site that gives response. */
  private Intent routeFor(MockResponse response) throws Exception {
    // Internet is on and the notification permission is granted, so no prompt interrupts. Exactly
    // one request to the config endpoint is expected, followed by the splash finishing.
    site = TestSupport.startSite();
    site.enqueue(response);
    TestSupport.setInternet(true);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent next = TestSupport.nextStarted(splash);
    assertEquals("/wp-json/wooapp/v1/user_app_config", site.takeRequest().getPath());
    assertTrue(splash.isFinishing());
    return next;
  }

  private Intent routeFor(String config) throws Exception {
    return routeFor(new MockResponse().setBody(config));
  }

  private static String screen(Intent intent) {
    // StatusActivity intents are named by their type extra, such as "no_internet" or "error", and
    // all others by short class name, such as ".MainActivity".
    String name = intent.getComponent().getShortClassName();
    return intent.hasExtra("type") && name.endsWith("StatusActivity") ? intent.getStringExtra("type") : name;
  }

  @Test
  public void firstRunWipesAppPrefsOnce() {
    // On first run the app prefs are wiped and IS_FIRST_INSTALL_DONE is set. That flag keeps a
    // second launch from wiping the "new" token.
    appPrefs().edit().putString("FCM_TOKEN", "old").apply();
    TestSupport.setInternet(false);
    Robolectric.buildActivity(SplashActivity.class).setup();
    assertNull(appPrefs().getString("FCM_TOKEN", null));
    assertTrue(appPrefs().getBoolean("IS_FIRST_INSTALL_DONE", false));
    assertEquals(TestSupport.context().getSharedPreferences("woo_user_app_config", 0), NotificationSoundManager.prefs);

    appPrefs().edit().putString("FCM_TOKEN", "new").apply();
    Robolectric.buildActivity(SplashActivity.class).setup();
    assertEquals("new", appPrefs().getString("FCM_TOKEN", null));
  }

  @Test
  public void notificationTapGoesStraightToStore() throws Exception {
    // A tap carrying click_action skips the fetch and forwards both extras to MainActivity.
    Intent tap = new Intent(TestSupport.context(), SplashActivity.class)
        .putExtra("click_action", "http://localhost:8765/product/1").putExtra("fetch_config", true);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
    Intent main = shadowOf(splash).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    assertEquals("http://localhost:8765/product/1", main.getStringExtra("click_action"));
    assertTrue(main.getBooleanExtra("fetch_config", false));
    assertTrue(splash.isFinishing());
  }

  @Test
  public void offlineStartShowsNoInternetAndRetryStartsSplashAgain() throws Exception {
    TestSupport.setInternet(false);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

    Intent status = TestSupport.nextStarted(splash);
    assertEquals("no_internet", screen(status));
    // The origin "splash" makes retry on the status screen start SplashActivity again.
    assertEquals("splash", status.getStringExtra("origin"));
    assertTrue(splash.isFinishing());

    StatusActivity screen = Robolectric.buildActivity(StatusActivity.class, status).setup().get();
    assertEquals(View.VISIBLE, screen.findViewById(R.id.no_internet_layout).getVisibility());
    screen.findViewById(R.id.retry_button).performClick();
    assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    assertTrue(screen.isFinishing());
  }

  @Test
  public void notificationPermissionIsAskedThenFetchGoesOnWhenDenied() throws Exception {
    site = TestSupport.startSite();
    site.enqueue(new MockResponse().setBody("{\"enable_native_login\":\"yes\"}"));
    TestSupport.setInternet(true);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Without the notification permission the splash asks first with code 1010, and the server
    // sees no request until the answer comes.
    ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
    assertEquals(1010, asked.requestCode);
    assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
    assertEquals(0, site.getRequestCount());

    // Draining the prompt leaves the route as the next started activity.
    shadowOf(splash).getNextStartedActivity(); // the system's permission prompt
    // -1 is a denial. The fetch still goes ahead and routes to MainActivity.
    splash.onRequestPermissionsResult(1010, asked.requestedPermissions, new int[] {-1});
    assertEquals(".MainActivity", screen(TestSupport.nextStarted(splash)));
  }

  @Test
  public void configIsStoredAsStringsAndNativeLoginOpensStore() throws Exception {
    // JSON numbers and booleans are stored as their string forms, so 1500 becomes "1500" and true
    // becomes "true".
    Intent next = routeFor("{\"enable_native_login\":\"yes\",\"splash_delay\":1500,\"enable_upload\":true}");
    assertEquals(".MainActivity", screen(next));
    assertEquals("1500", NotificationSoundManager.prefs.getString("splash_delay", null));
    assertEquals("true", NotificationSoundManager.prefs.getString("enable_upload", null));
  }

  @Test
  public void loginPageOpensWebviewScreen() throws Exception {
    // Native login off with a login_page_url routes to WebviewActivity with type "login", which
    // loads that URL.
    Intent next = routeFor("{\"enable_native_login\":\"no\",\"login_page_url\":\"http://localhost:8765/login\"}");
    assertEquals(".WebviewActivity", screen(next));
    assertEquals("login", next.getStringExtra("type"));
    WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
    assertEquals("http://localhost:8765/login",
        shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
  }

  @Test
  public void updateWinsOverMaintenanceWhichWinsOverNativeLoginAndBadVersionMeansNoUpdate() throws Exception {
    // Version code 2 brings the update screen even with maintenance and native login on. Code 1
    // does not, so maintenance wins next.
    assertEquals("update", screen(routeFor("{\"enable_app_update\":\"yes\",\"app_update_version_code\":\"2\","
        + "\"enable_maintenance_mode\":\"yes\",\"enable_native_login\":\"yes\"}")));
    // routeFor starts a new server each time, so the previous one is shut down first.
    site.shutdown();
    assertEquals("maintenance", screen(routeFor("{\"enable_app_update\":\"yes\",\"app_update_version_code\":\"1\","
        + "\"enable_maintenance_mode\":\"yes\",\"enable_native_login\":\"yes\"}")));
    site.shutdown();
    assertEquals(".MainActivity", screen(routeFor("{\"enable_app_update\":\"yes\",\"app_update_version_code\":\"2.0\","
        + "\"enable_maintenance_mode\":\"no\"}")));  // a version code that is no integer: no update
  }

  @Test
  public void invalidRepliesShowErrorAndTransportFailureNoInternet() throws Exception {
    // An HTTP 500 is an error even with a JSON body, and a non-JSON body is an error too.
    Intent error = routeFor(new MockResponse().setResponseCode(500).setBody("{}"));
    assertEquals("error", screen(error));
    assertEquals("Something went wrong!", error.getStringExtra("title"));
    assertEquals("Invalid server response", error.getStringExtra("message"));
    site.shutdown();
    assertEquals("error", screen(routeFor("<html>not json</html>")));
    site.shutdown();

    // After shutdown nothing listens, so the request fails in transport and shows no_internet
    // instead of error.
    TestSupport.setInternet(true);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertEquals("no_internet", screen(TestSupport.nextStarted(splash)));
  }

  @Test
  public void serverSplashShowsConfiguredViewsThenRoutes() throws Exception {
    site = TestSupport.startSite();
    site.enqueue(new MockResponse().setBody("{\"enable_native_login\":\"yes\"}"));
    // Server splash on replaces splashLayout with serverSplashLayout. The whitespace-only logo URL
    // hides the logo, and with no footer text the footer is hidden.
    NotificationSoundManager.prefs.edit()
        .putString("enable_server_splash", "yes")
        .putString("splash_bg_color", "#FF0000")
        .putString("splash_text", "Welcome")
        .putString("splash_text_color", "#00FF00")
        .putString("splash_text_size", "22")
        .putString("splash_text_weight", "BOLD")
        .putString("splash_logo_url", " ")
        .apply();
    TestSupport.setInternet(true);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

    assertEquals(View.GONE, splash.findViewById(R.id.splashLayout).getVisibility());
    assertEquals(View.VISIBLE, splash.findViewById(R.id.serverSplashLayout).getVisibility());
    assertEquals(0xFFFF0000, ((ColorDrawable) splash.findViewById(R.id.triSplashLayout).getBackground()).getColor());
    TextView text = splash.findViewById(R.id.splashTextView);
    assertEquals("Welcome", text.getText().toString());
    assertEquals(0xFF00FF00, text.getCurrentTextColor());
    assertEquals(22f, text.getTextSize(), 0.01f);
    assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
    assertEquals(View.GONE, splash.findViewById(R.id.splashLogoImageView).getVisibility());
    assertEquals(View.GONE, splash.findViewById(R.id.splashFooterTextView).getVisibility());
    assertEquals(".MainActivity", screen(TestSupport.nextStarted(splash)));
  }

  @Test
  public void unparsableSplashValuesKeepDefaultsAndImagesLoad() throws Exception {
    site = TestSupport.startSite();
    site.enqueue(new MockResponse().setBody("{}"));
    // Every colour and size here fails to parse, so defaults remain: no background, text size 18
    // and footer size 14.
    NotificationSoundManager.prefs.edit()
        .putString("enable_server_splash", "yes")
        .putString("splash_bg_color", "red-ish")
        .putString("splash_text", "Hi")
        .putString("splash_text_color", "red-ish")
        .putString("splash_text_size", "big")
        .putString("splash_footer_text", "Hi")
        .putString("splash_footer_text_color", "red-ish")
        .putString("splash_footer_text_size", "")
        .putString("splash_logo_url", "http://localhost:8765/logo.png")
        .apply();
    TestSupport.setInternet(true);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertNull(splash.findViewById(R.id.triSplashLayout).getBackground());
    assertEquals(18f, ((TextView) splash.findViewById(R.id.splashTextView)).getTextSize(), 0.01f);
    assertEquals(14f, ((TextView) splash.findViewById(R.id.splashFooterTextView)).getTextSize(), 0.01f);
    assertEquals(View.VISIBLE, splash.findViewById(R.id.splashLogoImageView).getVisibility());
    // The logo is fetched as the second request, after the config.
    TestSupport.waitFor(() -> site.getRequestCount() >= 2);
    assertEquals(2, site.getRequestCount());
  }

  @Test
  public void splashDelayDefaultsTo3000AndThenFetches() throws Exception {
    TestSupport.setInternet(false);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Drains the no_internet start left by the offline launch, so only the flow's own start is
    // seen.
    shadowOf(splash).getNextStartedActivity();

    NotificationSoundManager.prefs.edit().putString("splash_delay", "soon").apply();
    // "soon" does not parse, so the flow built with 0 waits the default 3000 ms. At 2999 ms
    // nothing has started, and one more millisecond triggers the fetch, which offline shows
    // no_internet.
    new SplashFlow(splash, 0).invoke();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
    assertNull(shadowOf(splash).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertEquals("no_internet", screen(shadowOf(splash).getNextStartedActivity()));

    NotificationSoundManager.prefs.edit().putString("splash_delay", "1500").apply();
    // A parsable "1500" is used as the delay directly.
    new SplashFlow(splash, 0).invoke();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    assertEquals("no_internet", screen(shadowOf(splash).getNextStartedActivity()));
  }

  @Test
  public void splashStepsClearOrKeepConfigAndRoute() throws Exception {
    TestSupport.setInternet(false);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    shadowOf(splash).getNextStartedActivity();

    NotificationSoundManager.prefs.edit().putString("enable_app_maintenance", "yes").apply();
    // With enable_app_maintenance "yes", the flow built with 2 routes to the maintenance screen at
    // once.
    new SplashFlow(splash, 2).invoke();
    assertEquals("maintenance", screen(shadowOf(splash).getNextStartedActivity()));
    // Built with 1, the error handler shows the given title and keeps the stored config. Built
    // with 0, it clears the config.
    new SplashErrorHandler(splash, 1).invoke("T", "M");
    Intent error = shadowOf(splash).getNextStartedActivity();
    assertEquals("T", error.getStringExtra("title"));
    assertEquals("yes", NotificationSoundManager.prefs.getString("enable_app_maintenance", null));
    new SplashErrorHandler(splash, 0).invoke("T", "M");
    assertEquals("error", screen(shadowOf(splash).getNextStartedActivity()));
    assertFalse(NotificationSoundManager.prefs.contains("enable_app_maintenance"));

    // With the config cleared, the same flow routes to MainActivity.
    new SplashFlow(splash, 2).invoke();
    assertEquals(".MainActivity", screen(shadowOf(splash).getNextStartedActivity()));
    NotificationSoundManager.prefs.edit().putString("splash_text", "x").apply();
    // Built with 1, the flow shows on_failure and clears the stored config.
    new SplashFlow(splash, 1).invoke();
    assertEquals("on_failure", screen(shadowOf(splash).getNextStartedActivity()));
    assertFalse(NotificationSoundManager.prefs.contains("splash_text"));
  }
}
