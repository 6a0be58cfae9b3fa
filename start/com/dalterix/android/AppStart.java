/*
 * Internet and Firebase are set up once, then each pass builds SplashActivity and repeats: answer
 * any permission request, wait for the next started intent, print the current screen, and build
 * the activity that intent names. The second pass runs in the same process after the first, so
 * whatever the first stored is still present. Printing walks the decor view and reports WebView
 * URLs, non-empty texts and images.
 */
package com.dalterix.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start (not a test): launches SplashActivity as the device would, twice, against the site
 * stand-in of stubs/, and prints each screen it reaches. Run by start.sh; it lives beside the tests
 * (start/, a test source folder) for their Robolectric runner and TestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test
  public void start() throws Exception {
    TestSupport.setInternet(true);
    TestSupport.startFirebase();
    for (String launch : new String[] {"first start", "second start (config stored)"}) {
      System.out.println("=== " + launch);
      Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
      // The bound of 4 ends a chain that keeps starting screens; screen becomes null when nothing
      // starts within the 10 s wait.
      for (int i = 0; i < 4 && screen != null; i++) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null) {
          System.out.println("    the user allows " + String.join(", ", asked.requestedPermissions));
          // Consuming this intent keeps nextStarted from returning the prompt instead of the next
          // screen.
          shadowOf(screen).getNextStartedActivity(); // the system's permission prompt
          shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
          // A single 0 (PERMISSION_GRANTED) is passed as the result; only POST_NOTIFICATIONS is
          // actually granted above.
          screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        }
        Intent next = TestSupport.nextStarted(screen);
        print(screen);
        // The next activity is built from the started intent itself, so its extras reach the new
        // screen.
        screen = next == null ? null : Robolectric.buildActivity(
            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
      }
    }
  }

  private static void print(Activity screen) {
    System.out.println("--> " + screen.getClass().getSimpleName());
    printViews(screen.getWindow().getDecorView());
  }

  private static void printViews(View view) {
    if (!view.isShown()) {
      return;
    }
    // WebView is a ViewGroup, so it must be matched before the ViewGroup branch, or its children
    // would be walked instead of its URL printed.
    if (view instanceof WebView) {
      System.out.println("    WebView " + shadowOf((WebView) view).getLastLoadedUrl());
    } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("    " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
    } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
      System.out.println("    ImageView with an image");
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printViews(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
