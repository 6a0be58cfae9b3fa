/*
 * Decides which screen follows launch, and shows an optional server-styled splash while it does.
 * onCreate sets up edge-to-edge padding, wipes the shared preferences on first run and forwards
 * notification taps straight to MainActivity. It then checks connectivity and either builds the
 * server splash or asks for notification permission before fetching config. Config comes from
 * AppConfig.fetchAppConfig on the splash path, or from an OkHttp call handled by
 * ConfigFetchCallback otherwise. Both routes share one order on success: update screen, then
 * maintenance screen, then MainActivity for native login, then the web login page. Every failure
 * goes through openStatusScreen to StatusActivity, and each outcome finishes this activity.
 */
package com.dalterix.android

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.bumptech.glide.Glide
import app.push.ConfigFetchCallback

import app.push.NotificationSoundManager as AppConfig

import okhttp3.OkHttpClient
import okhttp3.Request

class SplashActivity : AppCompatActivity() {
    
    /**
     * Stops a second permission prompt within this instance. It is not saved, so a recreated
     * activity starts at false again.
     */
    var permissionRequested = false
    /**
     * onRequestPermissionsResult matches on this code.
     */
    val permissionRequestCode = 1010
    
    companion object {
        const val NO_FLAGS = 0

        // Helper functions for text styles and the update check
        fun getTextStyle(weight: String): Int {
            // The match is case-insensitive, so "Bold" gives BOLD. Combined or unknown values such
            // as "bold italic" fall back to NORMAL.
            return when (weight.lowercase()) {
                "bold" -> Typeface.BOLD
                "italic" -> Typeface.ITALIC
                else -> Typeface.NORMAL
            }
        }
        
        @JvmStatic
        fun isAppUpdateAvailable(activity: SplashActivity): Boolean {
            val isEnabled = AppConfig.isEnabled("enable_app_update")
            val remoteVersionStr = AppConfig.getStringPref("app_update_version_code", "")
            val currentVersionStr = activity.resources.getString(R.string.native_app_version_code)
            val remoteVersionCode = remoteVersionStr.toIntOrNull()
            val currentVersionCode = currentVersionStr.toIntOrNull()
            if (remoteVersionCode == null || currentVersionCode == null) return false
            val result = isEnabled && remoteVersionCode > currentVersionCode
            return result
        }
    }
    
    /**
     * Swaps the default layout for the server-driven one and applies each element from AppConfig
     * prefs. A blank value hides that element. The config fetch starts after the views are set,
     * and this path never asks for notification permission.
     */
    fun setupSplashViews() {
        val splashLayout = findViewById<LinearLayout>(R.id.splashLayout)
        splashLayout.visibility = View.GONE
        // Tri-branded splash
        val serverSplashLayout = findViewById<FrameLayout>(R.id.serverSplashLayout)
        serverSplashLayout.visibility = View.VISIBLE
        val triSplashLayout = findViewById<FrameLayout>(R.id.triSplashLayout)
        // Background color
        val bgColor = AppConfig.prefs.getString("splash_bg_color", "") ?: ""
        if (bgColor.isNotBlank()) {
            try { triSplashLayout.setBackgroundColor(Color.parseColor(bgColor)) } catch (e: Exception) {}
        }
        // Background image
        val bgUrl = AppConfig.getStringPref("splash_background_url", "")
        val splashBgImageView = findViewById<ImageView>(R.id.splashBgImageView)
        if (bgUrl.isNotBlank()) {
            loadImage(bgUrl, splashBgImageView)
        } else { splashBgImageView.visibility = View.GONE }
        // Logo
        val logoUrl = AppConfig.getStringPref("splash_logo_url", "")
        val splashLogoImageView = findViewById<ImageView>(R.id.splashLogoImageView)
        if (logoUrl.isNotBlank()) {
            loadImage(logoUrl, splashLogoImageView)
        } else { splashLogoImageView.visibility = View.GONE }
        // Center text
        val splashText = AppConfig.getStringPref("splash_text", "")
        val splashTextView = findViewById<TextView>(R.id.splashTextView)
        if (splashText.isNotBlank()) {
            splashTextView.text = splashText
            // An unparseable colour is ignored, and a size that is not a number takes the default.
            try { splashTextView.setTextColor(Color.parseColor(AppConfig.getStringPref("splash_text_color", "#000000"))) } catch (e: Exception) {}
            // The size is in sp. A value such as "20px" fails toFloatOrNull and becomes 18.
            splashTextView.textSize = AppConfig.getStringPref("splash_text_size", "18").toFloatOrNull() ?: 18f
            splashTextView.setTypeface(null, getTextStyle(AppConfig.getStringPref("splash_text_weight", "normal")))
            splashTextView.visibility = View.VISIBLE
        } else { splashTextView.visibility = View.GONE }
        // Footer image
        val footerImageUrl = AppConfig.getStringPref("splash_footer_image_url", "")
        val splashFooterImageView = findViewById<ImageView>(R.id.splashFooterImageView)
        if (footerImageUrl.isNotBlank()) {
            loadImage(footerImageUrl, splashFooterImageView)
        } else { splashFooterImageView.visibility = View.GONE }
        // Footer text
        val footerText = AppConfig.getStringPref("splash_footer_text", "")
        val splashFooterTextView = findViewById<TextView>(R.id.splashFooterTextView)
        if (footerText.isNotBlank()) {
            splashFooterTextView.text = footerText
            try { splashFooterTextView.setTextColor(Color.parseColor(AppConfig.getStringPref("splash_footer_text_color", "#000000"))) } catch (e: Exception) {}
            splashFooterTextView.textSize = AppConfig.getStringPref("splash_footer_text_size", "14").toFloatOrNull() ?: 14f
            splashFooterTextView.setTypeface(null, getTextStyle(AppConfig.getStringPref("splash_footer_text_weight", "normal")))
            splashFooterTextView.visibility = View.VISIBLE
        } else { splashFooterTextView.visibility = View.GONE }
        // The arguments are, in order, the context, the success handler, a no-argument failure
        // handler and an error handler that receives a title and message. Update is checked before
        // maintenance, so an update wins when both are on. finish() runs on every success branch,
        // even when no login URL is set and nothing is started.
        AppConfig.fetchAppConfig(
            this,
            {
                if (isAppUpdateAvailable(this)) {
                    openStatusScreen("update")
                } else if (AppConfig.isEnabled("enable_maintenance_mode")) {
                    openStatusScreen("maintenance")
                } else if (AppConfig.isEnabled("enable_native_login")) {
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    val url = AppConfig.getStringPref("login_page_url", "")
                    if (url.isNotEmpty()) {
                        startActivity(WebviewActivity.intent(this, "login", url))
                    }
                }
                finish()
            },
            { openStatusScreen("no_internet") },
            { title: String?, message: String? -> openStatusScreen("error", title, message) }
        )
    }
    
    fun loadImage(url: String, view: ImageView) {
        // Glide ties the load to this activity's lifecycle, so a pending load is dropped when the
        // activity is destroyed.
        if (url.isNotBlank()) Glide.with(this).load(url).into(view)
    }

    fun fetchAppConfig() {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // With no active network, capabilities is null and the comparison gives false. The check
        // only reads the INTERNET capability and does not prove the server is reachable.
        val hasInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        if (hasInternet) {
            val onSuccess: () -> Unit = {
                if (isAppUpdateAvailable(this)) {
                    openStatusScreen("update")
                } else if (AppConfig.isEnabled("enable_maintenance_mode")) {
                    openStatusScreen("maintenance")
                } else if (AppConfig.isEnabled("enable_native_login")) {
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    val url = AppConfig.getStringPref("login_page_url", "")
                    if (url.isNotEmpty()) {
                        startActivity(WebviewActivity.intent(this, "login", url))
                    }
                }
                finish()
            }
            val onFailure: () -> Unit = { openStatusScreen("no_internet") }
            val onError: (String?, String?) -> Unit = { title, message -> openStatusScreen("error", title, message) }
            // trim and removeSuffix strip one trailing slash, so the path joins with a single "/".
            // A URL ending in "//" would keep one of them.
            val baseUrl = getString(R.string.plugin_url).trim().removeSuffix("/")
            val url = "$baseUrl/wp-json/wooapp/v1/user_app_config"
            val request = Request.Builder().url(url).build()
            val client = OkHttpClient()
            val call = client.newCall(request)
            // enqueue returns at once, and OkHttp runs the request on its own threads. Routing
            // then depends on which of the three lambdas ConfigFetchCallback invokes.
            call.enqueue(ConfigFetchCallback(this, onFailure, onSuccess, onError))
        } else {
            openStatusScreen("no_internet")
        }
    }

    /**
     * Title and message are attached only for "error", and origin "splash" only for "no_internet".
     * overridePendingTransition(0, 0) removes the switch animation, and finish() keeps the splash
     * out of the back stack.
     */
    fun openStatusScreen(type: String, title: String? = null, message: String? = null) {
        val intent = Intent(this, StatusActivity::class.java)
        intent.putExtra("type", type)
        if (type == "error") {
            intent.putExtra("title", title)
            intent.putExtra("message", message)
        }
        if (type == "no_internet") {
            intent.putExtra("origin", "splash")
        }
        startActivity(intent)
        overridePendingTransition(0, 0) 
        finish()
    }    

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Content now draws behind the system bars, so the listener below pads triSplashLayout by
        // the bar insets. It returns the insets unconsumed, so child views still receive them.
        enableEdgeToEdge()
        
        setContentView(R.layout.activity_splash)
        
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.triSplashLayout)) { v, insets ->
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(
                left = systemBarInsets.left,
                top = systemBarInsets.top,
                right = systemBarInsets.right,
                bottom = systemBarInsets.bottom
            )
            insets
        }

        // --- First launch logic ---
        val prefs = getSharedPreferences("woo_user_app_prefs", Context.MODE_PRIVATE)
        // clear() removes every key in "woo_user_app_prefs". That includes FCM_TOKEN and USER_ID
        // if the messaging service stored them before this flag was set. The two edits are applied
        // in order, so the flag survives the clear.
        val isFirstInstallDone = prefs.getBoolean("IS_FIRST_INSTALL_DONE", false)
        if (!isFirstInstallDone) {
            // Clear all stored data
            prefs.edit().clear().apply()
            // Set the flag
            prefs.edit().putBoolean("IS_FIRST_INSTALL_DONE", true).apply()
        }
        // --- End first launch logic ---

        // Opened from a notification: forward to MainActivity
        val intent = getIntent()
        // This branch skips the connectivity check, config fetch and permission prompt. It only
        // copies click_action and fetch_config across.
        if (intent != null && intent.hasExtra("click_action")) {
            val mainIntent = Intent(this, MainActivity::class.java)
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            mainIntent.putExtra("click_action", intent.getStringExtra("click_action"))
            if (intent.getBooleanExtra("fetch_config", false)) {
                mainIntent.putExtra("fetch_config", true)
            }
            startActivity(mainIntent)
            overridePendingTransition(0, 0) 
            finish()
            return
        }
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        val hasInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        if (hasInternet) {
            // Only the exact value "yes" enables the server splash.
            val enableServerSplash = AppConfig.prefs.getString("enable_server_splash", "") ?: ""
            if (enableServerSplash == "yes") {
                setupSplashViews()
            } else {
                // Only request notification permission if not already granted
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // POST_NOTIFICATIONS is a runtime permission only from Android 13. The request
                    // is asynchronous, so returning leaves the splash waiting, and
                    // onRequestPermissionsResult resumes the flow.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && !permissionRequested) {
                        permissionRequested = true
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), permissionRequestCode)
                        return // Wait for permission result
                    }
                }
                fetchAppConfig()
            }
        } else {
            openStatusScreen("no_internet")
        }
    }

    /**
     * fetchAppConfig runs whether the permission was granted or denied, so a refusal does not
     * block startup.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Continue with normal app flow after permission result
            fetchAppConfig()
        }
    }
}
