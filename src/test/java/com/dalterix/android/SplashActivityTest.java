package com.dalterix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  @Test
  public void offlineStartShowsNoInternetWithRetry() throws Exception {
    TestSupport.setInternet(false);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

    Intent status = TestSupport.nextStarted(splash);
    assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
    assertEquals("no_internet", status.getStringExtra("type"));
    assertEquals("splash", status.getStringExtra("origin"));
    assertTrue(splash.isFinishing());

    StatusActivity screen = Robolectric.buildActivity(StatusActivity.class, status).setup().get();
    assertEquals(View.VISIBLE, screen.findViewById(R.id.no_internet_layout).getVisibility());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.retry_button).getVisibility());
  }
}
