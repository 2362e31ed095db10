/*
 * Builds the login menu, a 330x260dp light-grey rounded panel holding a logo, a row of three login
 * icons and a version label. getView builds the panel on the first call and returns the same
 * instance afterwards. The icons are the only clickable children, and each carries an id from
 * ActionRouter and the base page's shared click listener.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellelix.common.MidCache;
import com.tellelix.entity.MidConfig;
import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.route.ActionRouter;

public class LoginMenuView extends BasePageView {
    private LinearLayout root;

    public LoginMenuView(Context context) {
        super(context);
    }

    /**
     * Each icon asks for 80dp of width with weight 1. In the 300dp row, the 60dp left over after
     * 3x80dp is shared equally, so each icon ends up 100dp wide.
     */
    private void addLoginIcon(LinearLayout parent, int id, String iconName) {
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(getDrawable(iconName));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(80), dp(101));
        params.gravity = Gravity.CENTER;
        params.weight = 1;
        icon.setLayoutParams(params);
        icon.setId(id);
        icon.setOnClickListener(getClickListener());
        parent.addView(icon);
    }

    private void addLoginOptions() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        // -2 is WRAP_CONTENT, so the row takes the height of its icons, 101dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(300), -2);
        params.gravity = Gravity.CENTER;

        // The add order sets the left-to-right order: visitor, account, then user login.
        addLoginIcon(row, ActionRouter.registerVisitorLogin(), "visitor_login.png");
        addLoginIcon(row, ActionRouter.registerAccountLogin(), "number_login.png");
        addLoginIcon(row, ActionRouter.registerUserLogin(), "user_login.png");
        params.topMargin = dp(20);

        root.addView(row, params);
    }

    private void addLogo() {
        ImageView logo = new ImageView(getContext());
        logo.setImageDrawable(getDrawable("xingqiwan.png"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(150), dp(41));
        params.gravity = Gravity.CENTER;
        params.topMargin = dp(30);
        logo.setLayoutParams(params);
        root.addView(logo);
    }

    private void addVersionText() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, dp(30));
        params.gravity = Gravity.CENTER;
        params.topMargin = dp(20);

        TextView version = new TextView(getContext());
        version.setGravity(Gravity.BOTTOM);
        // The config must already be cached under this key when the layout is first built, since
        // its version field is read directly.
        MidConfig config = MidCache.getCache("mid_config_info", MidConfig.class);
        version.setText("版本号:" + config.version);
        version.setTextColor(Color.GRAY);
        version.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        root.addView(version, params);
    }

    private void buildLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new FrameLayout.LayoutParams(dp(330), dp(260)));
        layout.setBackground(BasePage.createRoundRect(0xfff7f7f7, 20));
        // root is assigned before the add methods run, because each of them appends to root.
        root = layout;
        addLogo();
        addLoginOptions();
        addVersionText();
    }

    @Override
    public View getView() {
        if (root == null) {
            buildLayout();
        }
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
}
