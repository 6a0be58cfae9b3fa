/*
 * Turns incoming FCM data messages into system notifications and keeps the device token in step
 * with the app's preferences. A "ping" message only calls FcmTokenSync.syncTokenOnStart. Any other
 * message passes from onMessageReceived into sendNotification, which may first download an image
 * on a worker thread. sendNotification then registers a channel on Android 8+, picks a sound from
 * the channel id's suffix and posts a notification whose tap opens MainActivity. onNewToken writes
 * the token under FCM_TOKEN in "woo_user_app_prefs", reads USER_ID from the same file, hands both
 * to FcmTokenSync.upsertToken and subscribes to the "all" topic.
 */
package com.dalterix.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import app.push.FcmTokenSync
import app.push.FcmUpsertTask

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.Executors

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Returns the text after "important_channel_". For example, "important_channel_42" gives "42".
     * Plain "important_channel", a bare "important_channel_" with nothing after it, any other id
     * and null all give null.
     */
    private fun extractVersionCodeFromChannelId(channelId: String?): String? {
        if (channelId == null) return null
        val prefix = "important_channel_"
        return if (channelId.startsWith(prefix) && channelId.length > prefix.length)
            channelId.substring(prefix.length)
        else null
    }

    /**
     * Blocking network read, so it must not run on the main thread. Any exception, such as a
     * malformed URL or an IO failure, yields null. A stream that BitmapFactory cannot decode also
     * yields null, and the caller then uses the text style.
     */
    private fun getBitmapFromUrl(url: String): Bitmap? {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) { null }
    }

    /**
     * Example: channel "important_channel_42" gives versionCode "42", so this looks for
     * notification_sound_42.mp3 under Android/media/<package>/audio/notification on external
     * storage. listFiles() returns null when the folder is missing or unreadable, and the default
     * sound is used then.
     */
    private fun getCustomSoundUri(context: Context, channelId: String?, versionCode: String?): Uri? {
        // For important channel, always use default notification sound
        if (channelId == "important_channel" || versionCode.isNullOrEmpty()) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }
        
        val packageName = context.packageName
        val soundDir = File(
            Environment.getExternalStorageDirectory(),
            "Android/media/$packageName/audio/notification"
        )
        val soundFile = soundDir.listFiles()?.find { it.name == "notification_sound_${versionCode}.mp3" }
        if (soundFile != null && soundFile.exists()) {
            // A file URI would be exposed to the system and throw on Android 7 and later.
            return FileProvider.getUriForFile(context, "$packageName.fileprovider", soundFile)
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    }

    private fun sendNotification(
        title: String,
        body: String,
        clickAction: String?,
        channelId: String,
        versionCode: String?,
        largeIcon: Bitmap?,
        data: Map<String, String>
    ) {
        // The timestamp is truncated to Int and serves as both the notification id and the
        // PendingIntent request code. Each notification therefore gets its own intent, and
        // FLAG_UPDATE_CURRENT only updates one with the same code. Two notifications posted in the
        // same millisecond share an id, so the second replaces the first.
        val notificationId = System.currentTimeMillis().toInt()
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            if (!clickAction.isNullOrBlank()) {
                putExtra("click_action", clickAction)
            }
            // Only the exact value "yes" sets the boolean extra.
            if (data["fetch_config"] == "yes") {
                putExtra("fetch_config", true)
            }
        }
        // Android 12+ requires every PendingIntent to declare its mutability, hence
        // FLAG_IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Channels exist only from Android 8. Once a channel id exists, re-creating it does not
        // change its sound or importance. A different sound therefore takes effect only under a
        // new channel id, such as "important_channel_43".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val customSoundUri = getCustomSoundUri(this, channelId, versionCode)
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            // The channel's user-visible name is its raw id.
            val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
            channel.enableVibration(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.setShowBadge(true)
            channel.setSound(customSoundUri, audioAttributes)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setColor(getColor(R.color.notification_color))
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        // On Android 8+ the channel's sound governs, so this builder sound matters only on older
        // versions.
        val customSoundUri = getCustomSoundUri(this, channelId, versionCode)
        notificationBuilder.setSound(customSoundUri)

        // With an image, the collapsed view shows it as the large icon and the expanded
        // BigPictureStyle view shows it full size with the app icon beside it. Without one, the
        // app icon is used and BigTextStyle lets a long body expand.
        if (largeIcon != null) {
            val appIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
            notificationBuilder.setLargeIcon(largeIcon)
            val style = NotificationCompat.BigPictureStyle()
                .bigPicture(largeIcon)
                .bigLargeIcon(appIcon)
            notificationBuilder.setStyle(style)
        } else {
            val appIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
            notificationBuilder.setLargeIcon(appIcon)
            val style = NotificationCompat.BigTextStyle()
                .bigText(body)
            notificationBuilder.setStyle(style)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    private fun storeToken(token: String) {
        val sharedPref = getSharedPreferences("woo_user_app_prefs", MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString("FCM_TOKEN", token)
            apply()
        }
    }

    /**
     * Only the data payload is read. The type is lowercased with Locale.ROOT, so "PING" matches
     * whatever the device locale is. Missing keys fall back to the title "New Notification", an
     * empty body and "important_channel". That channel gives a null versionCode and so the default
     * sound.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val type = data["type"]?.lowercase(Locale.ROOT)
        if (type == "ping") {
            FcmTokenSync.syncTokenOnStart(this)
            return
        }
        val title = data["title"] ?: "New Notification"
        val body = data["body"] ?: ""
        val imageUrl = data["image"]
        val clickAction = data["click_action"]
        val channelId = data["channel_id"] ?: "important_channel"
        val versionCode = extractVersionCodeFromChannelId(channelId)
        if (!imageUrl.isNullOrEmpty()) {
            // The download runs on a fresh single-thread executor. shutdown() lets the queued task
            // finish and then ends the thread without blocking, so this method returns before the
            // notification is posted.
            val executor = Executors.newSingleThreadExecutor()
            // Download the image off the main thread, then post the notification
            executor.execute {
                sendNotification(title, body, clickAction, channelId, versionCode, getBitmapFromUrl(imageUrl), data)
            }
            executor.shutdown()
        } else {
            sendNotification(title, body, clickAction, channelId, versionCode, null, data)
        }
    }

    /**
     * USER_ID is null when none is stored. The same token, user id and reason "token_refresh" go
     * both to upsertToken and into the FcmUpsertTask passed with it.
     */
    override fun onNewToken(token: String) {
        storeToken(token)
        getSharedPreferences("woo_user_app_prefs", Context.MODE_PRIVATE).getString("USER_ID", null)
        val context = this
        val sharedPreferences = context.getSharedPreferences("woo_user_app_prefs", Context.MODE_PRIVATE)
        // Update token in SharedPreferences
        sharedPreferences.edit().putString("FCM_TOKEN", token).apply()
        val userId = sharedPreferences.getString("USER_ID", null)
        FcmTokenSync.upsertToken(context, token, userId, "token_refresh", FcmUpsertTask(context, sharedPreferences, token, userId, 0))
        // The topic subscription is repeated on every token refresh.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
    }
}
