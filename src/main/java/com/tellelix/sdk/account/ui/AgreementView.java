/*
 * Shows an agreement web page across the whole panel on a white background, with a small close
 * image laid over the page's top-right area. The layout is built once, on the first getContentView
 * call. The web view starts loading as soon as it is created, and the close image reports its tap
 * through the shared click listener with the id from registerShowMainPanelAction. getFieldValue
 * always returns null because the page has no inputs.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.route.IdFactory;

public class AgreementView extends BasePageView {
    private LinearLayout rootLayout;

    @Override
    public String getValue(int key) {
        return null;
    }

    /**
     * 构造方法
     * @param context
     */
    public AgreementView(Context context) {
        super(context);

    }

    @Override
    public View getView() {
        if(rootLayout == null){
            buildRootLayout();
        }

        return rootLayout;
    }

    // 创建协议面板
    private void buildRootLayout() {
        rootLayout = new LinearLayout(this.getContext());
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(0xffffffff);

        // 添加布局
        addWebView();

    }

    // web
    private void addWebView(){
        WebView webView = new WebView(this.getContext());

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        webView.getSettings().setSupportZoom(false); // 缩放
        // Enables DOM storage and JavaScript for the loaded page, turns zoom off and allows mixed
        // content. A plain WebChromeClient is attached below.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebChromeClient(new WebChromeClient());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(webView, params);

        // 关闭
        ImageView btnClose = new ImageView(getContext());
        btnClose.setImageDrawable(getDrawable("close.png"));
        btnClose.setId(IdFactory.registerShowMainPanelAction());
        btnClose.setOnClickListener(this.getClickListener());

        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(dp(20), dp(20));
        // The web view already fills the horizontal row. The 20 dp image with a negative 40 dp
        // left margin is pulled back over it, so it sits 20 dp from the right edge and 20 dp from
        // the top.
        closeParams.leftMargin = -dp(40);
        closeParams.topMargin = dp(20);
        rootLayout.addView(btnClose, closeParams);

        // Loading starts while the layout is being built, before the panel is returned to the
        // caller.
        webView.loadUrl("https://h5.agreement-site.example/agreement.html");

    }

    @Override
    public boolean isCloseable() {
        return false;
    }
}
