/*
 * Builds a phone form used both to bind and to change a phone, shown in a 330x310dp white card. It
 * holds a title row, phone, verification-code and old-password inputs, and a bind button. The
 * constructor is private, so instances come only from forBinding or forChange, which differ only
 * in the title. After getView builds the card once, the host reads typed values through getValue
 * by numeric target id. Taps on the send-code, bind and title-right controls come back through the
 * shared click listener.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.InputField;
import com.tellelix.sdk.dialog.TitleRow;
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

    /**
     * Must run before the first getView, because addTitleRow reads title while building. Both
     * factories call it straight away.
     */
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
        text.setBackground(BasePage.createSelector(BasePage.createRoundRect(0x55EF0707, 10),
                BasePage.createRoundRect(0xFFEF0707, 10)));
        text.setOnClickListener(getClickListener());
        root.addView(text, params);
    }

    private void addInputRows() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(40));
        params.setMargins(dp(20), dp(18), dp(20), 0);

        phoneField = new InputField(getContext())
                .icon(getDrawable("phone_icon.png"))
                .inputType(InputType.TYPE_CLASS_PHONE)
                .hint(getString("quick_regist_dialog_phone_hint"))
                .build();
        root.addView(phoneField, params);

        // The code field's action button carries the send-code id, so asking for a code is a tap
        // routed like any other.
        codeField = new InputField(getContext())
                .icon(getDrawable("key_icon.png"))
                .inputType(InputType.TYPE_CLASS_PHONE)
                .hint(getString("quick_regist_dialog_verify_code_hint"))
                .actionButton(getString("quick_regist_dialog_verify_code_send"),
                        IdFactory.sendCodeId(), getClickListener())
                .build();
        root.addView(codeField, params);

        // Combining the text class with the password variation masks the typed characters.
        oldPasswordField = new InputField(getContext())
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .hint(getString("modify_pwd_dialog_early_pwd_hint"))
                .icon(getDrawable("password_icon.png"))
                .passwordToggle()
                .build();
        root.addView(oldPasswordField, params);
    }

    private void addTitleRow() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(30));
        params.setMargins(dp(14), dp(14), dp(14), 0);

        TitleRow row = new TitleRow(getContext())
                .title(title, 17)
                .rightButton()
                .rightId(IdFactory.titleRightId())
                .rightListener(getClickListener())
                .build();

        root.addView(row, params);
    }

    private void buildLayout() {
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new FrameLayout.LayoutParams(dp(330), dp(310)));
        root.setBackground(BasePage.createRoundRect(Color.WHITE, 20));
        // The call order here is the card's top-to-bottom order.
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
        // Before getView every id returns null, because the fields do not exist yet. Id 3 gives
        // the phone number, 4 the verification code and 2 the old password; any other id returns
        // null.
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
