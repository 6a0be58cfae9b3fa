/*
 * At process start, opens the private preferences file "woo_user_app_config" and stores it in
 * NotificationSoundManager's static prefs field before any activity is created.
 */
package com.dalterix.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import app.push.NotificationSoundManager;

public final class WooApplication extends Application {

  @Override
  public final void onCreate() {
    super.onCreate();

    SharedPreferences prefs = getSharedPreferences("woo_user_app_config", Context.MODE_PRIVATE);
    Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
    NotificationSoundManager.prefs = prefs;
  }
}
