/*
 * SwipeRefreshLayout subclass with the constructor used for inflation from XML. It holds a
 * reference to a WebView passed in through setWebView; here that reference is only stored.
 */
package com.dalterix.android;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

public final class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    public WebView webView;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void setWebView(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        this.webView = webView;
    }
}
