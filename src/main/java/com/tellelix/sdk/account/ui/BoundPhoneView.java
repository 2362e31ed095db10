/*
 * Builds the phone binding page: a title, a hint line, a phone number field, a verification code
 * field with a send button, and bind and don't-bind buttons. All of them sit in a 330 x 350 dp
 * RelativeLayout, placed by fixed top margins. Every getContentView call clears both fields, while
 * the layout itself is built only once. Taps go to the shared click listener with ids from
 * registerSendBindCodeAction (send code), registerVerifyPhoneAction (bind) and
 * registerCloseBindPanelAction (don't bind). Message key 268435458 relabels the send button, and
 * getFieldValue keys 3 and 4 return the phone number and the code.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.dialog.InputField;
import com.tellelix.sdk.dialog.TitleRow;
import com.tellelix.sdk.route.IdFactory;

/**
 * 绑定手机页面
 */
public class BoundPhoneView extends BasePageView {
    private RelativeLayout rootLayout;
    private InputField phoneField;
    private InputField codeField;

    @Override
    public String getValue(int key) {
        if(key == 3){
            return phoneField.getValue();
        }else if(key == 4){
            return codeField.getValue();
        }
        return null;
    }

    /**
     * 构造函数
     * @param context
     */
    public BoundPhoneView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (rootLayout == null) {
            buildRootLayout();
        }
        // The fields are cleared on every call, not only on the first build, so a number or code
        // typed during an earlier showing is dropped.
        phoneField.setValue("");
        codeField.setValue("");

        return rootLayout;
    }

    // 创建布局
    private void buildRootLayout() {
        rootLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(330) ,dp(350));
        rootLayout.setLayoutParams(params);

        rootLayout.setBackground(BasePage.createRoundRect(0xfff7f7f7, 20));
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        addTitle();
        addHintText();
        addInputFields();
        addButtons();
    }

    // 添加标题
    private void addTitle() {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(30));
        linearLayoutParams.setMargins(dp(14), dp(14), dp(14),0);

        TitleRow titleRow = new TitleRow(getContext()).title(getString("bound_phone_dialog_title"), 18);

        rootLayout.addView(titleRow.build(), linearLayoutParams);
    }

    // 添加hint
    private void addHintText() {
        int inputWitdh = dp(273);
        int inputHeight = dp(42);
        RelativeLayout.LayoutParams params;

        TextView hintTextView = new TextView(getContext());
        hintTextView.setText(getString("bound_phone_dialog_hint"));
        hintTextView.setTextColor(0xff000000);
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        hintTextView.setGravity(Gravity.CENTER_VERTICAL);

        params = new RelativeLayout.LayoutParams(inputWitdh, inputHeight);
        // Rows are stacked by top margins 60 dp apart: hint at 40, phone at 100, code at 160, bind
        // at 220 and don't-bind at 280. Each row is 42 dp tall, which leaves 18 dp gaps. The last
        // button ends at 322 dp inside the 350 dp panel.
        params.topMargin = dp(40);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rootLayout.addView(hintTextView, params);
    }

    // 添加输入框
    private void addInputFields() {
        int inputWitdh = dp(273);
        int inputHeight = dp(42);
        RelativeLayout.LayoutParams params;

        // 输入手机号
        phoneField = new InputField(getContext())
                .icon(getDrawable("phone_icon.png"))
                .inputType(InputType.TYPE_CLASS_PHONE)
                .hint(getString("quick_regist_dialog_phone_hint"))
                .build();

        params = new RelativeLayout.LayoutParams(inputWitdh, inputHeight);
        params.topMargin = dp(100);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rootLayout.addView(phoneField, params);

        // 输入验证码
        codeField = new InputField(getContext())
                .icon(getDrawable("key_icon.png"))
                .inputType(InputType.TYPE_CLASS_PHONE)
                .hint(getString("quick_regist_dialog_verify_code_hint"))
                .actionButton(getString("quick_regist_dialog_verify_code_send"),
                        IdFactory.registerSendBindCodeAction(), getClickListener())
                .build();

        params = new RelativeLayout.LayoutParams(inputWitdh, inputHeight);
        params.topMargin = dp(160);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rootLayout.addView(codeField, params);
    }

    // 添加按钮
    private void addButtons() {
        // 绑定
        TextView yesButton = new TextView(this.getContext());
        yesButton.setId(IdFactory.registerVerifyPhoneAction());
        yesButton.setGravity(Gravity.CENTER);
        yesButton.setText(getString("bound_phone_dialog_yes"));
        yesButton.setTextColor(Color.WHITE);

        StateListDrawable stateListDrawable = BasePage.createSelector(
                BasePage.createRoundRect(0x55ef0707, 10), BasePage.createRoundRect(0xffef0707, 10));
        yesButton.setBackground(stateListDrawable);
        yesButton.setOnClickListener(this.getClickListener());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(273),dp(42));
        params.topMargin = dp(220);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(yesButton, params);

        // 不绑定
        TextView noButton = new TextView(this.getContext());
        noButton.setId(IdFactory.registerCloseBindPanelAction());
        noButton.setGravity(Gravity.CENTER);
        noButton.setText(getString("bound_phone_dialog_no"));
        noButton.setTextColor(Color.WHITE);

        stateListDrawable = BasePage.createSelector(
                BasePage.createRoundRect(0x55ef0707, 10), BasePage.createRoundRect(0xffef0707, 10));
        noButton.setBackground(stateListDrawable);
        noButton.setOnClickListener(this.getClickListener());

        params = new RelativeLayout.LayoutParams(dp(273),dp(42));
        params.topMargin = dp(280);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(noButton, params);
    }

    // 重置短信发送按钮
    private void resetSendButton() {
        // Only changes the send button's label. It does nothing before the layout exists.
        if(codeField != null){
            codeField.setActionText("重新获取");
        }
    }

    @Override
    public void onMessage(int key, Object parms) {
        // Message key 268435458 is the only one handled here; every other key is ignored.
        if(key == 268435458){
            this.resetSendButton();
        }
    }

    @Override
    public boolean isCloseable() {
        return false;
    }
}
