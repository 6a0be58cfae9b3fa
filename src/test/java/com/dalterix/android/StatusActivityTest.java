/*
 * Drives StatusActivity through Robolectric for each value of the "type" extra and checks which
 * layout group is shown, what texts it holds and what its buttons start. Screens are built with
 * setup(), so each check sees the activity after its full start-up. Texts for maintenance and
 * update come from NotificationSoundManager.prefs, written before the screen opens. Started
 * activities are read back from the shadow rather than launched.
 */
package com.dalterix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.push.NotificationSoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {
  /**
   * Every status group the activity can show; the no-type test walks all of them to prove none is
   * left visible.
   */
  private static final int[] GROUPS = {R.id.no_internet_layout, R.id.error_layout, R.id.maintenance_layout,
      R.id.update_layout, R.id.on_failure_layout};

  /**
   * A null type leaves the extra out entirely, which is different from passing an empty string.
   */
  private static StatusActivity open(String type) {
    Intent intent = new Intent(TestSupport.context(), StatusActivity.class);
    if (type != null) {
      intent.putExtra("type", type);
    }
    return Robolectric.buildActivity(StatusActivity.class, intent).setup().get();
  }

  private static String text(StatusActivity screen, int id) {
    // Throws ClassCastException if the id names a view that is not a TextView.
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  @Test
  public void errorShowsTitleAndMessageOrDefaults() {
    Intent intent = new Intent(TestSupport.context(), StatusActivity.class)
        .putExtra("type", "error").putExtra("title", "Oops").putExtra("message", "Bad reply");
    StatusActivity screen = Robolectric.buildActivity(StatusActivity.class, intent).setup().get();
    assertEquals(View.VISIBLE, screen.findViewById(R.id.error_layout).getVisibility());
    assertEquals("Oops", text(screen, R.id.error_title));
    assertEquals("Bad reply", text(screen, R.id.error_message));

    // Without title and message extras the screen falls back to fixed defaults.
    screen = open("error");
    assertEquals("Error", text(screen, R.id.error_title));
    assertEquals("Something went wrong", text(screen, R.id.error_message));
  }

  @Test
  public void maintenanceShowsConfiguredTextsAndButtonOpensUrl() {
    // Written before open, so the values are in place when the screen is built; apply() updates
    // the in-memory preferences at once even though the disk write is deferred.
    NotificationSoundManager.prefs.edit()
        .putString("app_maintenance_title", "Back soon")
        .putString("app_maintenance_description", "Until noon")
        .putString("app_maintenance_info_url", "http://localhost:8765/info")
        .apply();
    StatusActivity screen = open("maintenance");
    assertEquals(View.VISIBLE, screen.findViewById(R.id.maintenance_layout).getVisibility());
    assertEquals("Back soon", text(screen, R.id.maintenance_title));
    assertEquals("Until noon", text(screen, R.id.maintenance_description));
    View button = screen.findViewById(R.id.maintenance_button);
    assertEquals(View.VISIBLE, button.getVisibility());
    button.performClick();
    // Robolectric records the started intent instead of opening a browser, so the URL can be
    // compared directly.
    Intent viewer = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    assertEquals("http://localhost:8765/info", viewer.getDataString());
  }

  @Test
  public void updateWithBlankUrlShowsDefaultsAndNoButton() {
    // A whitespace-only URL counts as no URL: the button stays GONE and the texts fall back to
    // defaults.
    NotificationSoundManager.prefs.edit().putString("android_app_download_url", "  ").apply();
    StatusActivity screen = open("update");
    assertEquals(View.VISIBLE, screen.findViewById(R.id.update_layout).getVisibility());
    assertEquals("Update Available", text(screen, R.id.update_title));
    assertEquals("A new version of the app is available.", text(screen, R.id.update_description));
    assertEquals(View.GONE, screen.findViewById(R.id.update_button).getVisibility());
  }

  @Test
  public void onFailureButtonStartsSplashAgain() {
    StatusActivity screen = open("on_failure");
    assertEquals(View.VISIBLE, screen.findViewById(R.id.on_failure_layout).getVisibility());
    screen.findViewById(R.id.on_failure_button).performClick();
    assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    // Besides restarting the splash, the failure screen finishes itself.
    assertTrue(screen.isFinishing());
  }

  @Test
  public void missingOrUnknownTypeLeavesEveryGroupHidden() {
    // Both an absent type and an unrecognised one must hide every group.
    for (StatusActivity screen : new StatusActivity[] {open(null), open("surprise")}) {
      for (int group : GROUPS) {
        assertEquals(View.GONE, screen.findViewById(group).getVisibility());
      }
    }
  }

  @Test
  public void rootIsPaddedBySystemBars() {
    View root = open("error").findViewById(R.id.status_root);
    WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
        .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 24, 3, 48)).build();
    ViewCompat.dispatchApplyWindowInsets(root, insets);
    assertEquals(1, root.getPaddingLeft());
    assertEquals(24, root.getPaddingTop());
    assertEquals(3, root.getPaddingRight());
    assertEquals(48, root.getPaddingBottom());
  }
}
