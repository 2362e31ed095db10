/*
 * Builds the account-binding card, a 330x250dp white rounded panel. Inside are a title row with a
 * close button on the left, a read-only phone row, a read-only email row and a change-password
 * button. getView builds the panel once and then, on every call, re-reads the cached login info so
 * the phone row shows whether a phone is bound. Each clickable child gets an id from ActionRouter
 * or IdFactory plus the base page's shared click listener, and that is how taps are routed.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellelix.common.MidCache;
import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.InputField;
import com.tellelix.sdk.dialog.TitleRow;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;
import com.tellelix.sdk.entity.MidLoginInfo;

public class AccountBindView extends BasePageView {
    private LinearLayout root;
    private InputField phoneField;

    public AccountBindView(Context context) {
        super(context);
    }

    /**
     * Runs on every getView, after buildContent has created phoneField. Cached info with a
     * non-empty phone counts as bound: the row shows that number, labels its button "更改" and gives
     * it the change-phone id. Missing info or an empty phone shows an empty value, "去绑定" and the
     * bind-phone id.
     */
    private void refreshPhoneRow() {
        MidLoginInfo info = MidCache.getCache("mid_login_info", MidLoginInfo.class);
        boolean bound = info != null && !TextUtils.isEmpty(info.phone);
        phoneField.setActionText(bound ? "更改" : "去绑定");
        phoneField.setValue(bound ? info.phone : "");
        phoneField.setRightButtonId(bound ? ActionRouter.registerChangePhone() : ActionRouter.registerBindPhone());
    }

    private void addChangePasswordButton() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(40));
        params.setMargins(dp(20), dp(18), dp(20), 0);

        TextView text = new TextView(getContext());
        text.setText("修改密码");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        // This id and the shared listener below are what route a tap on the button to the
        // change-password action.
        text.setId(ActionRouter.registerChangePassword());
        text.setBackground(BasePage.createSelector(BasePage.createRoundRect(0x55EF0707, 10),
                BasePage.createRoundRect(0xFFEF0707, 10)));
        text.setOnClickListener(getClickListener());
        root.addView(text, params);
    }

    private void addPhoneRow() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(40));
        params.setMargins(dp(20), dp(18), dp(20), 0);

        // The button text and id set here are only defaults, because refreshPhoneRow overwrites
        // both right after the first build.
        phoneField = new InputField(getContext())
                .icon(getDrawable("phone_icon.png"), dp(25), dp(25))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .hint("暂未绑定手机")
                .actionButton("去绑定", ActionRouter.registerBindPhone(), getClickListener())
                .build();
        phoneField.setTextColor(Color.parseColor("#474747"));
        // Both rows only display values. Editing is off, and changes go through their action
        // buttons.
        phoneField.setEditable(false);
        phoneField.setBackground(BasePage.createStrokeRect(getContext(), Color.TRANSPARENT, 0xFFDEDEDE, 1, 10));
        phoneField.setInnerPadding(0, 17, 10, 17);
        phoneField.setRightButtonWidth(dp(60));
        root.addView(phoneField, params);

        // The email row is never refreshed, so it keeps its hint and its unopened-action id for
        // the life of the view.
        InputField emailField = new InputField(getContext())
                .icon(getDrawable("youxiang.png"), dp(25), dp(25))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .hint("暂未绑定邮箱")
                .actionButton("去绑定", ActionRouter.registerUnopened(), getClickListener())
                .build();
        emailField.setTextColor(Color.parseColor("#474747"));
        emailField.setEditable(false);
        emailField.setRightButtonBackground(BasePage.createRoundRect(0x55DEDEDE, 10));
        emailField.setRightButtonTextColor(Color.BLACK);
        emailField.setInnerPadding(0, 17, 10, 17);
        emailField.setBackground(BasePage.createStrokeRect(getContext(), Color.TRANSPARENT, 0xFFDEDEDE, 1, 10));
        emailField.setRightButtonWidth(dp(60));
        root.addView(emailField, params);
    }

    /**
     * Despite its name, this adds the 30dp title row whose left button carries the close id.
     */
    private void addAccountButton() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(30));
        params.setMargins(dp(14), dp(14), dp(14), 0);
        root.addView(new TitleRow(getContext())
                .title("账号绑定", 17)
                .leftButton()
                .leftId(IdFactory.closeId())
                .leftListener(getClickListener())
                .build(), params);
    }

    private void buildContent() {
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new FrameLayout.LayoutParams(dp(330), dp(250)));
        root.setBackground(BasePage.createRoundRect(Color.WHITE, 20));
        // The order of these calls sets the top-to-bottom order: title, phone and email rows, then
        // the password button.
        addAccountButton();
        addPhoneRow();
        addChangePasswordButton();
    }

    @Override
    public View getView() {
        // The layout is built only once, which guarantees phoneField exists before refreshPhoneRow
        // reads it.
        if (root == null) {
            buildContent();
        }
        refreshPhoneRow();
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
