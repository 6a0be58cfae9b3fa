/*
 * Sends the device's push token and device details to a server endpoint, retrying a few times
 * until one request succeeds. upload() first fills the private fields with brand, model, OS label,
 * app version and app name. It then loops, rebuilding the form body and request on each attempt
 * and running it on the OkHttpClient held in FcmTokenSync.scope.value. A 2xx response invokes the
 * listener and returns; any other code or an exception is logged, then the loop waits two seconds
 * and tries again.
 */
package app.push

import android.content.Context
import android.os.Build
import android.util.Log
import com.dalterix.android.R
import java.util.Locale
import kotlinx.coroutines.delay
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

class TokenUploader(
    val appContext: Context,
    val token: String,
    val userIdValue: String?,
    val fcmToken: String,
    val listener: () -> Unit
) {
    private var deviceBrand: String = ""
    private var deviceModel: String = ""
    private var appVersion: String = ""
    private var appName: String = ""
    private var osVersion: String = ""
    private var reason: String = ""
    /**
     * retryCount is not reset anywhere, so a second upload() on the same instance gets only the
     * attempts left over from the first call.
     */
    private val maxRetryLimit = 3
    private var retryCount = 0

    suspend fun upload() {
        val mfr = (android.os.Build.MANUFACTURER ?: "").trim()
        val brand = (android.os.Build.BRAND ?: "").trim()
        // Manufacturer is preferred; brand is used only when manufacturer is blank after trimming.
        val primary = mfr.ifEmpty { brand }
        // Capitalises the first letter only, so "samsung" becomes "Samsung".
        deviceBrand = if (primary.isEmpty())
            primary
        else
            primary.replaceFirstChar { ch ->
                if (ch.isLowerCase()) ch.titlecase(Locale.ROOT) else ch.toString()
            }
        deviceModel = (android.os.Build.MODEL ?: "").trim()
        osVersion = FcmTokenSync.androidVersionLabel()
        appVersion = FcmTokenSync.getAppVersionName(appContext)
        appName = try {
            val lbl = appContext.applicationInfo.labelRes
            if (lbl != 0) appContext.getString(lbl) else appContext.packageName
        } catch (_: Exception) { appContext.packageName }
        val deviceName = if (deviceBrand.isEmpty()) deviceModel
        else {
            if (deviceModel.isEmpty()) deviceBrand
            else {
                // Avoids repeating the brand: brand "Google" with model "Google Pixel 7" gives
                // "Google Pixel 7", while model "Pixel 7" gives "Google Pixel 7" too. The name is
                // used only in the log.
                val sameBrands = deviceModel.lowercase(Locale.ROOT).startsWith(deviceBrand.lowercase(Locale.ROOT))
                if (sameBrands) deviceModel else "$deviceBrand $deviceModel"
            }
        }
        val uid = userIdValue ?: "N/A"
        // The constructor's token is sent as "reason", while fcmToken is sent as "token".
        reason = token
        Log.d("FCM", "Posting FCM token ($token). device=$deviceName, app=$appVersion, os=$osVersion, user=$uid")

        while (retryCount < maxRetryLimit) {
            val formParams = mutableMapOf<String, String>()
            formParams["token"] = fcmToken
            formParams["device_brand"] = deviceBrand
            formParams["device_model"] = deviceModel
            formParams["app_version"] = appVersion
            formParams["app_name"] = appName
            formParams["android_ver"] = osVersion
            formParams["reason"] = reason
            // user_id and the X-User-ID header are added only when the id is neither null nor
            // empty.
            if (!userIdValue.isNullOrEmpty()) formParams["user_id"] = userIdValue

            val base = appContext.getString(R.string.plugin_url).trim().removeSuffix("/")
            val upsertUrl = "$base/wp-json/wooapp/v1/update_fcm_token/"

            val formBody = FormBody.Builder().apply {
                formParams.forEach { (name, value) -> add(name, value) }
            }.build()
            val requestBuilder = Request.Builder()
                .url(upsertUrl)
                .post(formBody)
            if (!userIdValue.isNullOrEmpty()) requestBuilder.addHeader("X-User-ID", userIdValue)
            val request = requestBuilder.build()

            try {
                (FcmTokenSync.scope.value as OkHttpClient).newCall(request).execute().use { response ->
                    if (response.code in 200..299) {
                        Log.d("FCM", "FCM upsert OK ($token)")
                        listener.invoke()
                        // Returning here skips the delay and ends the loop at once.
                        return
                    }
                    val errorBody = response.body?.string()
                    Log.e("FCM", "FCM upsert failed ($token, attempt=$retryCount): $errorBody")
                }
            } catch (ex: Exception) {
                Log.e("FCM", "FCM upsert error ($token, attempt=$retryCount): ${ex.message}")
            }
            // Wait before the next attempt
            delay(2000L)
            // Attempts are logged as 0, 1 and 2; after the third failure the loop ends without
            // calling the listener.
            retryCount++
        }
    }
}
