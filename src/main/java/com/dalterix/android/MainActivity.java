/*
 * Hosts the store page in a WebView and wires it to native helpers. The page clients drive the two
 * progress bars, a JavaScript bridge exposes WebViewInterface, and a network callback watches
 * connectivity. A registered launcher returns picked files to the page. A location prompt from the
 * page is held in geolocationCallback and geolocationOrigin until the runtime permission result
 * arrives. The notification sound is synced from preferences at start and again after a refreshed
 * config.
 */
package com.dalterix.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import app.push.AppWebChromeClient;
import app.push.AppWebViewClient;
import app.push.DismissDialogListener;
import app.push.ExitDialogListener;
import app.push.FcmTokenSync;
import app.push.FileChooserResultCallback;
import app.push.MainActivityAction;
import app.push.NetworkStateCallback;
import app.push.NotificationSoundManager;
import app.push.PermissionGrantAction;
import app.push.SaveConfigFetchTimeAction;
import app.push.SystemBarsInsetsListener;
import app.push.WebViewInterface;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * The store screen: the site in a WebView, with pull to refresh and two progress bars. Started
 * with click_action it opens that URL, else plugin_url; with fetch_config it refreshes the config.
 */
public final class MainActivity extends AppCompatActivity {
  public GeolocationPermissions.Callback geolocationCallback;
  public String geolocationOrigin;
  public ProgressBar topProgressBar;
  public ProgressBar centerProgressBar;
  public CustomSwipeRefreshLayout swipeRefreshLayout;
  public String currentUrl;
  public ValueCallback fileChooserCallback;
  public ActivityResultLauncher<Intent> fileChooserLauncher;
  public SharedPreferences preferences;
  public WebView webView;
  public NetworkStateCallback networkCallback;

  /**
   * registerForActivityResult is called inside onCreate because the activity result API needs
   * registration before the activity starts. setContentView must come before every findViewById.
   */
  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
    setContentView(R.layout.activity_main);
    // EdgeToEdge.enable lets content draw under the system bars, so main_root is padded by their
    // insets.
    ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_root), new SystemBarsInsetsListener(20));
    // MODE_PRIVATE restricts the file to this app. PageRequestRunner later writes USER_ID through
    // this same field when the page reports a login.
    preferences = getSharedPreferences("woo_user_app_prefs", MODE_PRIVATE);
    fileChooserLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), new FileChooserResultCallback(this));

    topProgressBar = findViewById(R.id.top_progress);
    centerProgressBar = findViewById(R.id.center_progress);
    swipeRefreshLayout = findViewById(R.id.swipe_refresh);
    webView = findViewById(R.id.webview);
    swipeRefreshLayout.setWebView(webView);
    swipeRefreshLayout.setOnRefreshListener(webView::reload);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    // The string resources are parsed with parseBoolean, so any value other than a
    // case-insensitive "true" turns that progress flag off.
    webView.setWebViewClient(new AppWebViewClient(this, Boolean.parseBoolean(getString(R.string.show_center_progress))));
    webView.setWebChromeClient(new AppWebChromeClient(this, Boolean.parseBoolean(getString(R.string.show_top_progress))));
    // Page scripts call WebViewInterface methods through the global object named Android. This
    // needs the JavaScript setting enabled above.
    webView.addJavascriptInterface(new WebViewInterface(this, this), "Android");

    networkCallback = new NetworkStateCallback(this);
    // Registered here and unregistered in onDestroy, so the system does not keep calling into a
    // destroyed activity.
    getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(networkCallback);
    FcmTokenSync.syncTokenOnStart(this);
    updateNotificationSound();

    String clickAction = getIntent().getStringExtra("click_action");
    // A notification's click_action URL takes precedence over the default plugin_url.
    webView.loadUrl(clickAction != null ? clickAction : getString(R.string.plugin_url));
    // fetch_config defaults to false, so an ordinary launch makes no config request.
    if (getIntent().getBooleanExtra("fetch_config", false)) {
      NotificationSoundManager.fetchAppConfig(this,
          new SaveConfigFetchTimeAction(this, System.currentTimeMillis()),
          new MainActivityAction(this, 1),
          (title, message) -> {
            startActivity(new Intent(this, StatusActivity.class).putExtra("type", "error")
                .putExtra("title", (String) title).putExtra("message", (String) message));
            return Unit.INSTANCE;
          });
    }
  }

  @Override protected void onDestroy() {
    // Unregistering before super.onDestroy stops connectivity events for this activity once it is
    // gone.
    getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
    super.onDestroy();
  }

  /**
   * Applies a refreshed config: the notification sound it names, then the page again.
   */
  public final void handlePrimaryAction() {
    // The sound is handled first, so a new version's download is already requested when the page
    // reloads.
    updateNotificationSound();
    webView.reload();
  }

  /**
   * The config could not be fetched: the no-internet screen, whose Retry comes back here.
   */
  public static void handleSecondaryAction(MainActivity activity) {
    // finish removes this instance, so leaving the status screen requires a new MainActivity to be
    // started.
    activity.startActivity(new Intent(activity, StatusActivity.class)
        .putExtra("type", "no_internet").putExtra("origin", "main"));
    activity.finish();
  }

  /**
   * Keeps notification_sound_<version code>.mp3 from the configured URL as the only sound file.
   */
  private void updateNotificationSound() {
    String url = NotificationSoundManager.getStringPref("notification_sound_url", "");
    String versionCode = NotificationSoundManager.getStringPref("notification_sound_version_code", "");
    // Both preferences are required; if either is blank, the sound folder and any current file are
    // left untouched.
    if (StringsKt.isBlank(url) || StringsKt.isBlank(versionCode)) {
      return;
    }
    // The version code is part of the name, so version 7 gives notification_sound_7.mp3. A new
    // version therefore means a new file, and the old file counts as unused.
    String fileName = "notification_sound_" + versionCode + ".mp3";
    ArrayList<String> keepNames = new ArrayList<>();
    keepNames.add(fileName);
    // keepNames holds only the current file name, so every other sound in the folder is removed
    // before the download is requested.
    NotificationSoundManager.deleteUnusedSounds(this, keepNames);
    NotificationSoundManager.downloadSound(this, url, fileName);
  }

  public final void requestLocation(String origin, GeolocationPermissions.Callback callback) {
    // PermissionGrantAction with kind 0 is invoked directly, with a null argument, to answer the
    // page's callback for origin.
    new PermissionGrantAction(callback, origin, 0).invoke(null);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // This method treats only request code 1001 as the location prompt. Results for other codes,
    // or results with no pending page callback, are ignored.
    if (requestCode != 1001 || geolocationCallback == null) {
      return;
    }
    // 0 equals PackageManager.PERMISSION_GRANTED; an empty result array counts as denied.
    if (grantResults.length > 0 && grantResults[0] == 0) {
      requestLocation(geolocationOrigin, geolocationCallback);
    } else {
      // Denial is reported with allow false and retain false, so the decision is not remembered
      // and the page can ask again.
      geolocationCallback.invoke(geolocationOrigin, false, false);
    }
    // Clearing both fields stops a later permission result from answering this request a second
    // time.
    geolocationCallback = null;
    geolocationOrigin = null;
  }

  @Override public void onBackPressed() {
    // Back first walks the WebView's history; the exit dialog appears only when there is no page
    // to go back to.
    if (webView.canGoBack()) {
      webView.goBack();
      return;
    }
    new AlertDialog.Builder(this)
        .setMessage("Exit the app?")
        .setPositiveButton("Exit", new ExitDialogListener(this))
        .setNegativeButton("Cancel", new DismissDialogListener())
        .show();
  }
}
