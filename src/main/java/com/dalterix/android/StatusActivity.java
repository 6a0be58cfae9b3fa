/*
 * Shows one full-screen status section chosen by the launching intent's "type" extra: no internet,
 * error, maintenance, update or on_failure. It enables edge-to-edge drawing, installs an insets
 * listener on the main container, then makes only the matching section visible; an unknown or
 * missing type makes none visible. Maintenance and update share showUpdateScreen. It fills the
 * texts from NotificationSoundManager string preferences with fallback defaults and shows an
 * action button only when a URL preference is set.
 */
package com.dalterix.android;

import app.push.SystemBarsInsetsListener;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;



import push.ActionClickListener;
import app.push.NotificationSoundManager;

import kotlin.text.StringsKt;

public final class StatusActivity extends AppCompatActivity {
  public static final int INITIAL_VALUE;

  static {
    INITIAL_VALUE = 0;
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
    setContentView(2131427358);

    View mainContainer = findViewById(2131231183);
    ViewCompat.setOnApplyWindowInsetsListener(mainContainer, new SystemBarsInsetsListener(20));

    // A missing extra becomes an empty string because a switch on a null String throws
    // NullPointerException.
    var type = getIntent().getStringExtra("type");
    if (type == null) {
      type = "";
    }

    switch (type) {
      case "no_internet": showNoInternetScreen(); break;
      case "error":
        showErrorScreen(getIntent().getStringExtra("title"),
            getIntent().getStringExtra("message"));
        break;
      case "maintenance":
        showUpdateScreen(2131230969,
            "app_maintenance_title",
            "Maintenance Mode",
            "app_maintenance_description",
            "We are performing scheduled maintenance.",
            "app_maintenance_info_url"
        );
        break;
      case "update":
        showUpdateScreen(2131230967,
            "app_update_title",
            "Update Available",
            "app_update_description",
            "A new version of the app is available.",
            "android_app_download_url"
        );
        break;
      case "on_failure": showOnFailureScreen(); break;
    }

  }

  private void showNoInternetScreen() {
    findViewById(2131231059).setVisibility(View.VISIBLE);
    Button retryBtn = findViewById(2131231060);
    // The origin extra may be null; it is passed as is to the retry listener.
    var url = getIntent().getStringExtra("origin");
    Log.d("StatusActivity", "Retry button clicked. Origin: " + url);
    retryBtn.setOnClickListener(new ActionClickListener(this, url, 2));
  }

  /**
   * A null title or message falls back to fixed English text.
   */
  private void showErrorScreen(String title, String message) {
    findViewById(2131230968).setVisibility(View.VISIBLE);
    ((TextView) findViewById(2131230909))
        .setText(title != null ? title : "Error");
    ((TextView) findViewById(2131230908))
        .setText(message != null ? message : "Something went wrong");
  }

  /**
   * layoutId picks the view set: the maintenance section id selects its own title, description and
   * button ids, and any other id selects the update ones.
   */
  private void showUpdateScreen(int layoutId, String titlePref, String defaultTitle,
                                String descPref,
                                String defaultDesc, String urlPref) {
    findViewById(layoutId).setVisibility(View.VISIBLE);
    TextView title = findViewById(layoutId == 2131230969 ? 2131230985 : 2131231249);
    TextView description = findViewById(layoutId == 2131230969 ? 2131230982 : 2131231246);
    Button button = findViewById(layoutId == 2131230969 ? 2131230984 : 2131231248);
    title.setText(NotificationSoundManager.getStringPref(titlePref, defaultTitle));
    description.setText(NotificationSoundManager.getStringPref(descPref, defaultDesc));
    var url = NotificationSoundManager.getStringPref(urlPref, "");
    // When the url is blank, the button keeps its layout visibility and gets no listener.
    if (!StringsKt.isBlank(url)) {
      button.setVisibility(View.VISIBLE);
      button.setOnClickListener(
          new ActionClickListener(this, url, layoutId == 2131230969 ? 0 : 1));
    }
  }

  private void showOnFailureScreen() {
    findViewById(2131230970).setVisibility(View.VISIBLE);
    findViewById(2131231073)
        .setOnClickListener(new RestartSplashListener(this, 1));
  }
}
