/*
 * Robolectric tests for push handling: MyFirebaseMessagingService turning data messages into
 * notifications and token updates, and FcmTokenSync deciding when and why to upload the token.
 * Before each test a MockWebServer and Firebase are started, and the woo_user_app_prefs store that
 * the token code reads and writes is opened. Messages built by receive() go straight to
 * onMessageReceived of a freshly set-up service, so notifications land in the shadow
 * NotificationManager where lastPosted reads them. Uploads are checked by taking the recorded
 * request from the server and reading its form body.
 */
package com.dalterix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;

import app.push.FcmTokenSync;
import app.push.NotificationSoundManager;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
  /**
   * Each test enqueues replies in the order the code under test will send requests.
   */
  private MockWebServer site;
  private SharedPreferences prefs;

  @Before
  public void startSiteAndFirebase() throws Exception {
    site = TestSupport.startSite();
    TestSupport.startFirebase();
    prefs = TestSupport.context().getSharedPreferences("woo_user_app_prefs", Context.MODE_PRIVATE);
  }

  @After
  public void stopSite() throws Exception {
    site.shutdown();
  }

  /**
   * The arguments are key and value pairs in turn, so an even count is required.
   */
  private static void receive(String... data) {
    RemoteMessage.Builder message = new RemoteMessage.Builder("123456789012@fcm.googleapis.com");
    for (int i = 0; i < data.length; i += 2) {
      message.addData(data[i], data[i + 1]);
    }
    Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
  }

  private static NotificationManager notifications() {
    return TestSupport.context().getSystemService(NotificationManager.class);
  }

  /** The one notification posted, or null. */
  private static Notification lastPosted() {
    List<Notification> all = shadowOf(notifications()).getAllNotifications();
    // The last entry is the newest notification posted.
    return all.isEmpty() ? null : all.get(all.size() - 1);
  }

  private String form(RecordedRequest request) {
    return request.getBody().readUtf8();
  }

  @Test
  public void messageIsPostedWithChannelSoundAndOpensStoreOnTap() throws Exception {
    // A file for version 5 is created in the sound directory before the message arrives. The
    // activity is built only to supply a Context.
    File sound = new File(NotificationSoundManager.getSoundDir(
        Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).get()), "notification_sound_5.mp3");
    assertTrue(sound.createNewFile());
    // A fetch_config value of "yes" in the data becomes a boolean true extra on the tap intent.
    receive("title", "Sale", "body", "Half price today", "channel_id", "important_channel_5",
        "click_action", "http://localhost:8765/sale", "fetch_config", "yes");

    Notification posted = lastPosted();
    assertEquals("Sale", posted.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Half price today", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals("important_channel_5", posted.getChannelId());
    assertEquals(R.drawable.ic_stat_notification, posted.getSmallIcon().getResId());
    assertEquals(TestSupport.context().getColor(R.color.notification_color), posted.color);
    // A sound file that exists is served to the channel through the FileProvider content URI, not
    // as a file path.
    assertEquals("content://com.dalterix.android.fileprovider/notification_sounds/notification_sound_5.mp3",
        "" + notifications().getNotificationChannel("important_channel_5").getSound());

    // getSavedIntent exposes the intent wrapped inside the PendingIntent.
    Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals("http://localhost:8765/sale", tap.getStringExtra("click_action"));
    assertTrue(tap.getBooleanExtra("fetch_config", false));
  }

  @Test
  public void missingDataTakesDefaultsAndMissingSoundFileTheDefaultSound() {
    // With no title the default "New Notification" is used. With no version-7 sound file the
    // channel falls back to the system default notification sound, and a missing fetch_config
    // leaves the extra absent.
    receive("body", "Hello", "channel_id", "important_channel_7");
    Notification posted = lastPosted();
    assertEquals("New Notification", posted.extras.getString(Notification.EXTRA_TITLE));
    assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
        notifications().getNotificationChannel("important_channel_7").getSound());
    assertFalse(shadowOf(posted.contentIntent).getSavedIntent().hasExtra("fetch_config"));
    // Cancelling first means lastPosted sees only the next message, which has no channel_id and so
    // uses "important_channel".
    notifications().cancelAll();
    receive("body", "Hi");
    assertEquals("important_channel", lastPosted().getChannelId());
  }

  @Test
  public void imageMakesBigPictureAndFailedFetchStillPosts() throws Exception {
    // A real PNG from the stubs folder is served so that decoding succeeds and BigPictureStyle is
    // used.
    site.enqueue(new MockResponse().setBody(new okio.Buffer().write(java.nio.file.Files.readAllBytes(
        new File("stubs/site/files/splash_logo.png").toPath()))));
    receive("title", "Look", "image", "http://localhost:8765/sale.png");
    TestSupport.waitFor(() -> lastPosted() != null);
    assertEquals("android.app.Notification$BigPictureStyle", lastPosted().extras.getString(Notification.EXTRA_TEMPLATE));

    // Port 1 has no listener, so the image fetch fails, yet a plain notification is still posted
    // and the count reaches 2.
    receive("title", "Broken", "image", "http://localhost:1/none.png");
    TestSupport.waitFor(() -> shadowOf(notifications()).size() == 2);
    assertEquals(2, shadowOf(notifications()).size());
  }

  @Test
  public void pingPostsNothingAndSyncsToken() throws Exception {
    // With a stored token and nothing recorded as sent, a PING posts no notification and uploads
    // with reason install.
    prefs.edit().putString("FCM_TOKEN", "tok").apply();
    site.enqueue(new MockResponse());
    receive("type", "PING");
    assertTrue(form(site.takeRequest(10, TimeUnit.SECONDS)).contains("reason=install"));
    assertNull(lastPosted());
    TestSupport.waitFor(() -> prefs.contains("last_sent_token"));  // the upload is done
  }

  @Test
  public void newTokenIsStoredSentAndRecordedAfter2xx() throws Exception {
    prefs.edit().putString("USER_ID", "42").apply();
    site.enqueue(new MockResponse());
    // The new token is stored synchronously, before the upload is made.
    Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("new-token");
    assertEquals("new-token", prefs.getString("FCM_TOKEN", null));

    RecordedRequest upload = site.takeRequest(10, TimeUnit.SECONDS);
    assertEquals("POST", upload.getMethod());
    assertEquals("/wp-json/wooapp/v1/update_fcm_token/", upload.getPath());
    assertEquals("42", upload.getHeader("X-User-ID"));
    String form = form(upload);
    // Brand and model are checked only for presence, because their values come from the emulated
    // device.
    for (String field : new String[] {"token=new-token", "device_brand=", "device_model=", "app_version=1.0",
        "app_name=Dalterix", "android_ver=Android", "reason=token_refresh", "user_id=42"}) {
      assertTrue(form, form.contains(field));
    }
    // The last_sent_* keys are written only after a 2xx reply, so the test waits for them.
    TestSupport.waitFor(() -> prefs.contains("last_sent_token"));
    assertEquals("new-token", prefs.getString("last_sent_token", null));
    assertEquals("1.0", prefs.getString("last_sent_app_version", null));
    assertEquals(FcmTokenSync.androidVersionLabel(), prefs.getString("last_sent_android_version", null));
    assertEquals("42", prefs.getString("last_sent_user_id", null));
  }

  @Test
  public void threeFailedTriesStopWithoutRecording() throws Exception {
    // Four 500 replies are queued, one more than the expected tries, so a fourth attempt would be
    // seen and counted.
    for (int i = 0; i < 4; i++) {
      site.enqueue(new MockResponse().setResponseCode(500));
    }
    // The listener returns kotlin.Unit because it is a Kotlin function type. It must not run when
    // every try fails.
    FcmTokenSync.upsertToken(TestSupport.context(), "tries-token", null, "install", () -> {
      prefs.edit().putBoolean("listener_ran", true).apply();
      return kotlin.Unit.INSTANCE;
    });
    int tries = 0;
    // Requests are taken until 3 seconds pass with none, and only those carrying this token are
    // counted.
    for (RecordedRequest r; (r = site.takeRequest(3, TimeUnit.SECONDS)) != null; ) {
      tries += form(r).contains("token=tries-token") ? 1 : 0;
    }
    assertEquals(3, tries);
    assertFalse(prefs.contains("listener_ran"));
  }

  /** Stores the values, starts once and gives the reason sent, or null when nothing is sent. */
  private String reasonOnStart(String... stored) throws Exception {
    // Clearing first makes each case start from only the token plus the given pairs.
    SharedPreferences.Editor editor = prefs.edit().clear().putString("FCM_TOKEN", "tok");
    for (int i = 0; i < stored.length; i += 2) {
      editor.putString(stored[i], stored[i + 1]);
    }
    editor.apply();
    return reasonOnNextStart();
  }

  private String reasonOnNextStart() throws Exception {
    site.enqueue(new MockResponse());
    FcmTokenSync.syncTokenOnStart((android.content.ContextWrapper) TestSupport.context());
    // If no request arrives within 2 seconds, nothing was sent and the method returns null.
    RecordedRequest request = site.takeRequest(2, TimeUnit.SECONDS);
    if (request == null) {
      return null;
    }
    // Waiting until the app version and Android label are recorded keeps the next call from seeing
    // a half-finished state.
    TestSupport.waitFor(() -> "1.0".equals(prefs.getString("last_sent_app_version", null))
        && FcmTokenSync.androidVersionLabel().equals(prefs.getString("last_sent_android_version", null)));
    String form = form(request);
    // The 7 skips "reason=" itself, and the value ends at the next "&".
    return form.substring(form.indexOf("reason=") + 7).split("&")[0];
  }

  @Test
  public void startSendsTheFirstReasonThatAppliesOrNothing() throws Exception {
    String android = FcmTokenSync.androidVersionLabel();
    // With only a token stored the reason is install. The next start sends nothing because the
    // values just sent were recorded.
    assertEquals("install", reasonOnStart());
    assertNull(reasonOnNextStart());  // the values just sent were recorded
    // App version 0.9 differs from 1.0, and although the Android label also differs,
    // app_version_change wins, so the app version is checked first.
    assertEquals("app_version_change", reasonOnStart("last_sent_token", "tok", "last_sent_app_version", "0.9",
        "last_sent_android_version", "Android 1"));
    // Here last_sent_app_version is absent, which does not count as an app version change; only
    // the Android label differs.
    assertEquals("android_version_change", reasonOnStart("last_sent_token", "tok",
        "last_sent_android_version", "Android 1"));
    // Token and Android label match and no app version is recorded, so a USER_ID not yet sent
    // gives reason user_id.
    assertEquals("user_id", reasonOnStart("last_sent_token", "tok", "last_sent_android_version", android,
        "USER_ID", "7"));
    prefs.edit().clear().apply();
    assertNull(reasonOnNextStart());  // no token stored
  }
}
