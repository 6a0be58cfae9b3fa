package com.dalterix.android;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import e0.m_2;

import i2.e_2;

public final class CustomSwipeRefreshLayout extends m_2 {
    /**
     * Null until setWebView is called; the constructor never sets it.
     */
    public WebView webView;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        e_2.e(context, "context");
    }

    public final void setWebView(WebView webView) {
        e_2.e(webView, "webView");
        this.webView = webView;
    }
}
