/*
 * Runs a mobile web payment in a 1x1 WebView added to the Activity, so the page works out of
 * sight. show creates the WebView on first use and loads the URL with an extra Referer header.
 * When the page redirects to a weixin: URL the client launches the app through a VIEW intent and
 * records whether that succeeded in payStarted. A later URL containing "callback" notifies the
 * listener only if the launch succeeded; other URLs get the default WebViewClient handling.
 */
package com.tellelix.sdk.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.tellelix.common.LoadingDialog;
import com.tellelix.log.MidLog;
import com.tellelix.sdk.dialog.UiHelper;
import com.tellelix.sdk.route.IdFactory;

import java.util.HashMap;
import java.util.Map;

public class WeixinPayPage extends UiHelper {
	private WebView webView;
	private View.OnClickListener listener;
	/**
	 * Written when the app launch is tried and read when the callback URL arrives.
	 */
	private volatile boolean payStarted = false;

	public WeixinPayPage(Context context, View.OnClickListener l) {
		super(context);
		listener = l;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = new WebView(getContext());
		// A 1x1 size keeps the page on screen for loading while it stays practically invisible.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, 1);
		((Activity)getContext()).addContentView(webView, lp);
		// Takes a fixed id from IdFactory.payWebViewId rather than a new one for each view.
		webView.setId(IdFactory.payWebViewId());
		webView.setWebViewClient(client);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
	}
	
	private WebViewClient client = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LoadingDialog.dismissProgress();
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LoadingDialog.dismissProgress();
		}
		
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MidLog.d("web pay: " + url);
			if(url.startsWith("weixin:")) {
			    try {
			    	Intent intent = new Intent();
			    	intent.setAction("android.intent.action.VIEW");
			    	Uri uri = Uri.parse( url);
			    	intent.setData(uri);
			    	getContext().startActivity(intent);
			    	payStarted = true;
			    }
			    catch (Exception e) {
			    	payStarted = false;
			    	LoadingDialog.showToast("微信支付仅支持6.0.2及以上版本，请更新微信至最新版本！");
			    }
			    return true;
			}

			else if (url.contains("callback")){
				// The callback is always consumed, but the listener hears of it only after a
				// successful launch.
				if (payStarted)
					listener.onClick(webView);
				return true;
			}
		    return super.shouldOverrideUrlLoading(view, url);
		}
	};
	
	private void loadPage(String url) {
		// The header goes only with this first request; later navigations inside the WebView are
		// not given it here.
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", "http://www.paygate.example");
		webView.loadUrl(url, extraHeaders);
	}

	public void show(String url) {
		// The WebView is created and added once; later calls load into the same view.
		if (webView == null) {
			initWebView();
		}
		loadPage(url);
	}
}
