/*
 * Runs a web payment in a WebView placed over the current Activity, with a close bar above it, and
 * sends app-scheme links to the payment app. show builds the layout on the first call, loads the
 * URL behind a progress dialog, and adds the container as extra content. The container starts
 * hidden and becomes visible only when a page asks for the app's scheme while no app can handle
 * it. The WebViewClient routes every URL: scheme links go to the app or reveal the web flow, URLs
 * containing "callback" report to the listener, and all others load in the same view. The listener
 * is called both from the close icon and on callback.
 */
package com.tellelix.sdk.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellelix.common.LoadingDialog;
import com.tellelix.log.MidLog;
import com.tellelix.sdk.dialog.UiHelper;
import com.tellelix.sdk.route.IdFactory;

public class AlipayPage extends UiHelper {
	private LinearLayout container;
	private WebView webView;
	private View.OnClickListener listener;
	private LinearLayout closeBar;

	/**
	 * The Context must be an Activity, since show casts it to add the container.
	 */
	public AlipayPage(Context context, View.OnClickListener l) {
		super(context);
		listener = l;
	}
	
	/**
	 * Builds a hidden 40dp bar holding a right-aligned 30dp close icon; it needs container to
	 * exist already, which initLayout makes sure of.
	 */
	private void initCloseBar() {
		closeBar = new LinearLayout(getContext());
		closeBar.setVisibility(View.GONE);
		closeBar.setBackground(createRoundRect(0xfff7f7f7, 5.0F));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, dp(40.0F));
		container.addView(closeBar, lp);
		closeBar.setGravity(Gravity.RIGHT);
		ImageView v = new ImageView(getContext());
		v.setImageDrawable(getDrawable("close.png"));
		lp = new LinearLayout.LayoutParams(dp(30.0F), dp(30.0F));
		lp.topMargin = dp(5.0F);
		lp.rightMargin = dp(10.0F);
		v.setLayoutParams(lp);
		v.setId(IdFactory.newViewId());
		v.setOnClickListener(new View.OnClickListener() {
			// Hides the page and the bar before notifying the listener, passing the icon as the
			// clicked view.
			public void onClick(View v) {
				container.setVisibility(View.GONE);
				closeBar.setVisibility(View.GONE);
				listener.onClick(v);
			}
		});
		closeBar.addView(v);
	}
	
	private static boolean isAlipayInstalled(Context context) {
        // A VIEW intent for this scheme resolves only when some installed activity handles it, and
        // that is taken as the app being present.
        Uri uri = Uri.parse("alipays://x/y");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        if (it.resolveActivity(context.getPackageManager()) != null) {
            return true;
        }
        return false;
    }
	
	private WebViewClient client = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Dismisses the progress dialog that loadPage showed, here or in onReceivedError.
			LoadingDialog.dismissProgress();
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LoadingDialog.showToast("加载网页超时，网络太差，请稍后再试");
			LoadingDialog.dismissProgress();
		}
		
		// Every branch returns true, so the WebView never follows a link on its own; ordinary URLs
		// are loaded by the else branch.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 判断是否安装支付宝客户端
			MidLog.d("web pay: " + url);
			// The prefix test also matches the "alipays" scheme.
			if(url.startsWith("alipay")) {
				if(isAlipayInstalled(getContext())) {
					Intent intent = new Intent();
				    intent.setAction("android.intent.action.VIEW");
				    Uri uri = Uri.parse( url);
				    intent.setData(uri);
				    getContext().startActivity(intent);
				    MidLog.d("alipay:" + url);
				}
				else {
					MidLog.d("alipay:VISIBLE");
					container.setVisibility(View.VISIBLE);
					closeBar.setVisibility(View.VISIBLE);
				}
			}
			else if (url.contains("callback")){
				// With the app installed the container was never made visible, so hiding is
				// skipped; the listener is told in either case.
				if(!isAlipayInstalled(getContext())) {
					view.setVisibility(View.GONE);
					closeBar.setVisibility(View.GONE);
				}
				listener.onClick(webView);
			}
			else
				view.loadUrl(url);
			return true;
		}
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = new WebView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		container.addView(webView, lp);
		webView.setId(IdFactory.newViewId());
		webView.setWebViewClient(client);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		webView.requestFocus();
	}
	
	private void initLayout() {
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setVisibility(View.GONE);
		// The close bar is added before the WebView so it sits on top in the vertical layout.
		initCloseBar();
		initWebView();
	}
	
	private void loadPage(String url) {
		if (webView != null) {
			LoadingDialog.showProgress("请稍后");
			webView.loadUrl(url);
		}
	}

	public void show(String url) {
		// The layout is built only on the first call; later calls reuse the same container and
		// WebView.
		if (container == null) {
			initLayout();
		}
		loadPage(url);
		((Activity)getContext()).addContentView(container, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
