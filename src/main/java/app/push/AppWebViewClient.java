/*
 * Decides where each link tapped in the WebView goes and keeps the activity's loading indicators
 * and current URL in step with page loads. Links that start with the configured site prefix load
 * in place, while intent URIs, other sites and other schemes are handed to apps through
 * startActivity. Each startActivity attempt stores either TRUE or the thrown error in one result
 * object, and a stored error switches the method to its fallback.
 */
package app.push;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalterix.android.MainActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class AppWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final boolean showProgressBar;

    public AppWebViewClient(MainActivity mainActivity, boolean z) {
        this.activity = mainActivity;
        this.showProgressBar = z;
    }

    /**
     * Hides both bars; called after a link has been handed to another app, since the WebView will
     * then load nothing.
     */
    public static final void hideProgressBars(MainActivity mainActivity) {
        View centerProgressBar = mainActivity.centerProgressBar;
        centerProgressBar.setVisibility(8);
        View topProgressBar = mainActivity.topProgressBar;
        topProgressBar.setVisibility(8);
    }

    /**
     * The center bar wins, and showTop is read only when showCenter is false. For example, (false,
     * a, true) resets the top bar to 0 and shows it, while (true, a, true) shows only the center
     * bar.
     */
    public static final void showLoadingIndicator(boolean showCenter, MainActivity mainActivity, boolean showTop) {
        if (showCenter) {
            View centerProgressBar = mainActivity.centerProgressBar;
            centerProgressBar.setVisibility(0);
        } else if (showTop) {
            ProgressBar progressBar = mainActivity.topProgressBar;
            progressBar.setProgress(0);
            View topProgressBar = mainActivity.topProgressBar;
            topProgressBar.setVisibility(0);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        MainActivity mainActivity = this.activity;
        // Only the center bar and the swipe-refresh spinner stop here; the top bar is left to
        // onProgressChanged.
        mainActivity.currentUrl = url;
        View centerProgressBar = mainActivity.centerProgressBar;
        centerProgressBar.setVisibility(8);
        SwipeRefreshLayout swipeRefreshLayout = mainActivity.swipeRefreshLayout;
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        MainActivity mainActivity = this.activity;
        // The URL is recorded even when showProgressBar is false; only the center bar depends on
        // that flag.
        mainActivity.currentUrl = url;
        if (!this.showProgressBar) {
            return;
        }
        View centerProgressBar = mainActivity.centerProgressBar;
        centerProgressBar.setVisibility(0);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        // Trimming both this string and the base lets stray whitespace in either still match.
        String urlString = StringsKt.trim((CharSequence) url.toString()).toString();
        final MainActivity mainActivity = this.activity;
        // The base prefix is the trimmed resource string with one trailing slash removed, so a
        // base ending in a slash and one without compare the same way.
        String baseUrl = StringsKt.removeSuffix(StringsKt.trim((CharSequence) mainActivity.getString(2131755207)).toString(), "/");
        final boolean showCenterProgress = Boolean.parseBoolean(mainActivity.getString(2131755205));
        final boolean showTopProgress = Boolean.parseBoolean(mainActivity.getString(2131755206));
        if (StringsKt.startsWith(urlString, "intent://", false)) {
            Object result;
            try {
                // If parsing or starting the activity throws, the catch stores the error, and the
                // method shows the loading indicator and returns false, letting the WebView try
                // the URL itself.
                Intent intent = Intent.parseUri(urlString, 1).addCategory("android.intent.category.BROWSABLE");
                // Web content may not choose an explicit component or selector
                intent.setComponent(null);
                intent.setSelector(null);
                mainActivity.startActivity(intent);
                hideProgressBars(mainActivity);
                result = Boolean.TRUE;
            } catch (Throwable th) {
                result = th;
            }
            if (result instanceof Throwable) {
                showLoadingIndicator(showCenterProgress, mainActivity, showTopProgress);
                result = Boolean.FALSE;
            }
            return (Boolean) result;
        }
        // The scheme is compared in lower case, so HTTPS and https take the same path; a URI
        // without a scheme stays null and falls through to the last branch.
        String scheme = url.getScheme();
        if (scheme != null) {
            scheme = scheme.toLowerCase(Locale.ROOT);
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // Links on the app's own site stay in the WebView
            if (StringsKt.startsWith(StringsKt.removeSuffix(urlString, "/"), baseUrl, false)) {
                // For example, base X and link X/shop/ becomes X/shop, which starts with X, so the
                // indicator is shown and false lets the WebView load it.
                showLoadingIndicator(showCenterProgress, mainActivity, showTopProgress);
                return false;
            }
            Intent viewIntent = new Intent("android.intent.action.VIEW", url).addCategory("android.intent.category.BROWSABLE");
            // From Android 11 the system rejects the start when only browsers could open the link,
            // and that failure falls back to loading in the WebView.
            if (Build.VERSION.SDK_INT >= 30) {
                Object result;
                try {
                    // FLAG_ACTIVITY_REQUIRE_NON_BROWSER: only a native app may take the link
                    viewIntent.addFlags(1024);
                    mainActivity.startActivity(viewIntent);
                    hideProgressBars(mainActivity);
                    result = Boolean.TRUE;
                } catch (Throwable th) {
                    result = th;
                }
                if (result instanceof Throwable) {
                    try {
                        showLoadingIndicator(showCenterProgress, mainActivity, showTopProgress);
                        result = Boolean.FALSE;
                    } catch (Throwable th) {
                        result = th;
                    }
                }
                // Only an unchecked throwable can be left here, and it goes on to the caller.
                if (result instanceof RuntimeException) {
                    throw (RuntimeException) result;
                }
                if (result instanceof Error) {
                    throw (Error) result;
                }
                return (Boolean) result;
            }
            // Before Android 11, hand the link to the first app that is not a browser
            List<ResolveInfo> resolvedActivityList = mainActivity.getPackageManager().queryIntentActivities(viewIntent, 65536);
            ResolveInfo target = null;
            for (ResolveInfo resolveInfo : resolvedActivityList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                String packageName = activityInfo != null ? activityInfo.packageName : null;
                // Entries with no package name, or with this app's own package, are skipped.
                if (packageName == null || packageName.equals(mainActivity.getPackageName())) {
                    continue;
                }
                String lowerCase = packageName.toLowerCase(Locale.ROOT);
                // A package counts as a browser when its lower-case name contains any of these
                // substrings. The first resolved entry matching none of them is taken, in the
                // order the package manager returned.
                if (!StringsKt.contains(lowerCase, "android.browser", false) && !StringsKt.contains(lowerCase, "chrome", false) && !StringsKt.contains(lowerCase, "mozilla", false)
                        && !StringsKt.contains(lowerCase, "firefox", false) && !StringsKt.contains(lowerCase, "opera", false) && !StringsKt.contains(lowerCase, "microsoft.emmx", false)
                        && !StringsKt.contains(lowerCase, "brave", false) && !StringsKt.contains(lowerCase, "duckduckgo", false) && !StringsKt.contains(lowerCase, "yandex", false)
                        && !StringsKt.contains(lowerCase, "vivaldi", false) && !StringsKt.contains(lowerCase, "samsung.android.browser", false)
                        && !StringsKt.contains(lowerCase, "android.webkit", false)) {
                    target = resolveInfo;
                    break;
                }
            }
            boolean handled = false;
            if (target != null) {
                Object result;
                try {
                    // setPackage pins the intent to the chosen package, so only that app's
                    // activities can receive it.
                    mainActivity.startActivity(viewIntent.setPackage(target.activityInfo.packageName));
                    hideProgressBars(mainActivity);
                    result = Boolean.TRUE;
                } catch (Throwable th) {
                    result = th;
                }
                if (result instanceof Throwable) {
                    showLoadingIndicator(showCenterProgress, mainActivity, showTopProgress);
                    result = Boolean.FALSE;
                }
                handled = (Boolean) result;
            } else {
                // With no non-browser app found, the link loads in the WebView with the indicator
                // shown.
                showLoadingIndicator(showCenterProgress, mainActivity, showTopProgress);
            }
            return handled;
        }
        Object result;
        try {
            // Any scheme other than http or https lands here, including a null one. On failure no
            // indicator is shown, because nothing loads.
            mainActivity.startActivity(new Intent("android.intent.action.VIEW", url).addCategory("android.intent.category.BROWSABLE"));
            hideProgressBars(mainActivity);
            result = Boolean.TRUE;
        } catch (Throwable th) {
            result = th;
        }
        // Other schemes never load in the WebView, even when no app handles them
        return (Boolean) (result instanceof Throwable ? Boolean.TRUE : result);
    }
}
