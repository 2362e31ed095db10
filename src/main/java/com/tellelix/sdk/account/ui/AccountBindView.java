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
import com.tellelix.sdk.account.BasePageView;
import com.tellelix.sdk.account.DrawableFactory;
import com.tellelix.sdk.account.InputField;
import com.tellelix.sdk.account.TitleRow;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;
import com.tellelix.sdk.entity.MidLoginInfo;

public class AccountBindView extends BasePageView {
    private LinearLayout root;
    private InputField phoneField;

    public AccountBindView(Context context) {
        super(context);
    }

    private void refreshPhoneRow() {
        MidLoginInfo info = MidCache.getCache("mid_login_info", MidLoginInfo.class);
        boolean bound = info != null && !TextUtils.isEmpty(info.phone);
        phoneField.setRightButtonText(bound ? "更改" : "去绑定");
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
        text.setId(ActionRouter.registerChangePassword());
        text.setBackground(DrawableFactory.selector(DrawableFactory.shape(0x55EF0707, 10),
                DrawableFactory.shape(0xFFEF0707, 10)));
        text.setOnClickListener(clickListener());
        root.addView(text, params);
    }

    private void addPhoneRow() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(40));
        params.setMargins(dp(20), dp(18), dp(20), 0);

        phoneField = new InputField(getContext())
                .withIcon(drawable("phone_icon.png"), dp(25), dp(25))
                .withInputType(InputType.TYPE_CLASS_TEXT)
                .withHint("暂未绑定手机")
                .withRightButton("去绑定", ActionRouter.registerBindPhone(), clickListener())
                .build();
        phoneField.setTextColor(Color.parseColor("#474747"));
        phoneField.setEditable(false);
        phoneField.setBackground(DrawableFactory.bordered(getContext(), Color.TRANSPARENT, 0xFFDEDEDE, 1, 10));
        phoneField.setInnerPadding(0, 17, 10, 17);
        phoneField.setRightButtonWidth(dp(60));
        root.addView(phoneField, params);

        InputField emailField = new InputField(getContext())
                .withIcon(drawable("youxiang.png"), dp(25), dp(25))
                .withInputType(InputType.TYPE_CLASS_TEXT)
                .withHint("暂未绑定邮箱")
                .withRightButton("去绑定", ActionRouter.registerUnopened(), clickListener())
                .build();
        emailField.setTextColor(Color.parseColor("#474747"));
        emailField.setEditable(false);
        emailField.setRightButtonBackground(DrawableFactory.shape(0x55DEDEDE, 10));
        emailField.setRightButtonTextColor(Color.BLACK);
        emailField.setInnerPadding(0, 17, 10, 17);
        emailField.setBackground(DrawableFactory.bordered(getContext(), Color.TRANSPARENT, 0xFFDEDEDE, 1, 10));
        emailField.setRightButtonWidth(dp(60));
        root.addView(emailField, params);
    }

    private void addAccountButton() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(30));
        params.setMargins(dp(14), dp(14), dp(14), 0);
        root.addView(new TitleRow(getContext())
                .withTitle("账号绑定", 17)
                .withBackButton()
                .withBackId(IdFactory.closeId())
                .withBackListener(clickListener())
                .build(), params);
    }

    private void buildContent() {
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new FrameLayout.LayoutParams(dp(330), dp(250)));
        root.setBackground(DrawableFactory.shape(Color.WHITE, 20));
        addAccountButton();
        addPhoneRow();
        addChangePasswordButton();
    }

    @Override
    public View getView() {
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
