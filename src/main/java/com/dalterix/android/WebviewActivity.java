/*
 * Opens a single URL in a plain WebView screen. Callers build the launch Intent through intent, so
 * the type and url extras always travel together; onCreate reads only url.
 */
package com.dalterix.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the url extra in a WebView; type says which page it is (SplashActivity opens "login").
 */
public final class WebviewActivity extends AppCompatActivity {

  public static Intent intent(Context context, String type, String url) {
    return new Intent(context, WebviewActivity.class).putExtra("type", type).putExtra("url", url);
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    WebView webView = findViewById(R.id.webview);
    webView.getSettings().setJavaScriptEnabled(true);
    // Setting a plain WebViewClient keeps link navigation inside this WebView instead of handing
    // it to a browser app.
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl(getIntent().getStringExtra("url"));
  }
}
