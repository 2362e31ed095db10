package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellelix.sdk.account.BasePageView;
import com.tellelix.sdk.account.DrawableFactory;
import com.tellelix.sdk.account.InputField;
import com.tellelix.sdk.account.TitleRow;
import com.tellelix.sdk.route.IdFactory;

public class PhoneBindView extends BasePageView {
    private LinearLayout root;
    private String title;
    private InputField phoneField;
    private InputField codeField;
    private InputField oldPasswordField;

    private PhoneBindView(Context context) {
        super(context);
    }

    public static PhoneBindView forBinding(Context context) {
        return new PhoneBindView(context).setTitle("绑定手机");
    }

    public static PhoneBindView forChange(Context context) {
        return new PhoneBindView(context).setTitle("更改手机");
    }

    private PhoneBindView setTitle(String title) {
        this.title = title;
        return this;
    }

    private void addBindButton() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(40));
        params.setMargins(dp(20), dp(18), dp(20), 0);

        TextView text = new TextView(getContext());
        text.setText("绑定");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setId(IdFactory.bindId());
        text.setBackground(DrawableFactory.selector(DrawableFactory.shape(0x55EF0707, 10),
                DrawableFactory.shape(0xFFEF0707, 10)));
        text.setOnClickListener(clickListener());
        root.addView(text, params);
    }

    private void addInputRows() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(40));
        params.setMargins(dp(20), dp(18), dp(20), 0);

        phoneField = new InputField(getContext())
                .withIcon(drawable("phone_icon.png"))
                .withInputType(InputType.TYPE_CLASS_PHONE)
                .withHint(getString("quick_regist_dialog_phone_hint"))
                .build();
        root.addView(phoneField, params);

        codeField = new InputField(getContext())
                .withIcon(drawable("key_icon.png"))
                .withInputType(InputType.TYPE_CLASS_PHONE)
                .withHint(getString("quick_regist_dialog_verify_code_hint"))
                .withRightButton(getString("quick_regist_dialog_verify_code_send"),
                        IdFactory.sendCodeId(), clickListener())
                .build();
        root.addView(codeField, params);

        oldPasswordField = new InputField(getContext())
                .withInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .withHint(getString("modify_pwd_dialog_early_pwd_hint"))
                .withIcon(drawable("password_icon.png"))
                .withPasswordToggle()
                .build();
        root.addView(oldPasswordField, params);
    }

    private void addTitleRow() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(30));
        params.setMargins(dp(14), dp(14), dp(14), 0);

        TitleRow row = new TitleRow(getContext())
                .withTitle(title, 17)
                .withRightButton()
                .withRightId(IdFactory.titleRightId())
                .withRightListener(clickListener())
                .build();

        root.addView(row, params);
    }

    private void buildLayout() {
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new FrameLayout.LayoutParams(dp(330), dp(310)));
        root.setBackground(DrawableFactory.shape(Color.WHITE, 20));
        addTitleRow();
        addInputRows();
        addBindButton();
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
        if (phoneField != null && targetId == 3) {
            return phoneField.getValue();
        }
        if (codeField != null && targetId == 4) {
            return codeField.getValue();
        }
        if (phoneField != null && targetId == 2) {
            return oldPasswordField.getValue();
        }
        return null;
    }

    @Override
    public boolean isCloseable() {
        return false;
    }
}
