/*
 * A WebViewClient that keeps every followed link inside the same WebView and logs page start, page
 * finish, resource loads and errors. Everything else, including the SSL error response, is left to
 * the default handling.
 */
package com.valnevia.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页客户端.
 */
public class MQWebView extends WebViewClient
{

    MQWebView(Activity activity)
    {
    }

    @Override
    public void onLoadResource(WebView webView, String url)
    {
        super.onLoadResource(webView, url);

        MQUtils.dumpD("onLoadResource...");
    }

    @Override
    public void onPageFinished(WebView webView, String url)
    {
        super.onPageFinished(webView, url);

        MQUtils.dumpD("onPageFinished...");
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap)
    {
        super.onPageStarted(webView, url, bitmap);

        MQUtils.dumpD("onPageStarted...");
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(webView, errorCode, description, failingUrl);

        MQUtils.dumpD("onReceivedError...");
    }

    @Override
     public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError e)
    {
        // The superclass cancels the load, so pages with certificate errors are not shown. This
        // override only adds a log line.
        super.onReceivedSslError(webview, handler, e);

        MQUtils.dumpD("onReceivedSslError...");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // Loading the URL here and returning true keeps navigation in this WebView instead of
        // handing it to another app. Any scheme is passed to loadUrl unchanged.
        webView.loadUrl(url);
        return true;
    }
}
