/*
 * Shows a full-screen white page with a JavaScript-enabled WebView and a small close icon over its
 * top right. The key, base URL, user name and password arrive through onMessage, so they must come
 * before getView. After building the layout on the first call, each getView posts the encoded user
 * name and password as a form body to the base URL, with the key as a query parameter.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.route.IdFactory;

public class WebPageView extends BasePageView {
    private LinearLayout root;
    private WebView webView;
    private String baseUrl;
    private String appKey;
    private String username;
    private String password;

    public WebPageView(Context context) {
        super(context);
    }

    private void buildWebView() {
        webView = new WebView(getContext());
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebChromeClient(new WebChromeClient());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        root.addView(webView, params);
        ImageView close = new ImageView(getContext());
        close.setImageDrawable(getDrawable("close.png"));
        close.setId(IdFactory.closeId());
        close.setOnClickListener(getClickListener());
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(dp(20), dp(20));
        // The web view fills the row, so the icon would start at its right edge. The -40dp margin
        // pulls it back, leaving the 20dp icon 20dp from that edge.
        cp.leftMargin = -dp(40);
        cp.topMargin = dp(20);
        root.addView(close, cp);
    }

    private void buildLayout() {
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        root.setBackgroundColor(Color.WHITE);
        buildWebView();
    }

    @Override
    public View getView() {
        if (root == null) {
            buildLayout();
        }
        // Uri.encode percent-escapes each value, so an & or = in the key, user name or password
        // cannot split the query or form body. For example, key "a b" gives "?key=a%20b".
        String url = baseUrl + "?key=" + Uri.encode(appKey);
        webView.postUrl(url, ("u=" + Uri.encode(username) + "&p=" + Uri.encode(password)).getBytes());
        return root;
    }

    @Override
    public String getValue(int targetId) {
        return null;
    }

    @Override
    public boolean isCloseable() {
        return false;
    }

    @Override
    public void onMessage(int targetId, Object value) {
        // Each message id stores one string, and unknown ids are ignored. value must be non-null
        // because toString is called on it.
        if (targetId == 268435463) {
            appKey = value.toString();
        } else if (targetId == 268435461) {
            username = value.toString();
        } else if (targetId == 268435462) {
            password = value.toString();
        } else if (targetId == 268435464) {
            baseUrl = value.toString();
        }
    }
}
