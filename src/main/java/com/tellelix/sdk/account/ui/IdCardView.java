/*
 * Builds the identity verification page: a name field, an ID number field and a confirm button in a
 * 330 x 270 dp white panel, built on the first getContentView call. The create factory turns on
 * rebind mode, which puts a left button with the registerCloseLoginPanelAction id in the title row
 * in place of the right button with the registerShowMainPanelAction id; the public constructor
 * leaves rebind mode off. All buttons report through the shared click listener, and typed values
 * are read back with getFieldValue keys 7 and 8.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.dialog.InputField;
import com.tellelix.sdk.dialog.TitleRow;
import com.tellelix.sdk.route.IdFactory;

/**
 * 实名认证页面
 */
public class IdCardView extends BasePageView {
    private InputField nameField;
    private InputField numberField;
    private LinearLayout rootLayout;
    /**
     * Read only in addTitle, so it has to be set before the layout is first built. Changing it
     * afterwards does not affect a panel that already exists.
     */
    private boolean rebindMode = false;

    @Override
    public String getValue(int key) {
        if(key == 7){
            return nameField.getValue();
        }else if(key == 8){
            return numberField.getValue();
        }
        return null;
    }

    /**
     * Returns a view already in rebind mode. enableRebind is private, so this factory is the only
     * way to get one from outside the class.
     */
    public static IdCardView create(Context context){
        IdCardView view = new IdCardView(context);
        view.enableRebind();
        return view;
    }

    /**
     * 构造方法
     * @param context
     */
    public IdCardView(Context context){
        super(context);
    }

    private IdCardView enableRebind(){
        this.rebindMode = true;
        return this;
    }

    @Override
    public View getView() {
        if (rootLayout == null) {
            buildRootLayout();
        }
        return rootLayout;
    }

    // 创建认证面板
    private void buildRootLayout() {
        rootLayout = new LinearLayout(this.getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(dp(330) ,dp(270)));
        rootLayout.setBackground(BasePage.createRoundRect(0xffffffff,20));

        // 标题
        addTitle();
        // 输入框
        addIdCardFields();
        // 认证按钮
        addConfirmButton();
    }

    private void addTitle() {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(30));
        linearLayoutParams.setMargins(dp(14), dp(14), dp(14),0);

        TitleRow titleRow = new TitleRow(getContext()).title(getString("bind_idcard_title"), 18);

        // Only one of the two title buttons is added, so the page offers either the exit id or the
        // check id, never both.
        if(rebindMode){
            titleRow.leftButton()
                    .leftId(IdFactory.registerCloseLoginPanelAction())
                    .leftListener(getClickListener());
        }else{
            // 关闭按钮
            titleRow.rightButton()
                    .rightId(IdFactory.registerShowMainPanelAction())
                    .rightListener(getClickListener());
        }

        rootLayout.addView(titleRow.build(), linearLayoutParams);
    }

    // 添加输入框
    private void addIdCardFields() {
        RelativeLayout accountPanel = new RelativeLayout(this.getContext());
        accountPanel.setGravity(Gravity.CENTER_HORIZONTAL);

        int inputWitdh = dp(273);
        int inputHeight = dp(42);
        RelativeLayout.LayoutParams params;

        nameField = new InputField(getContext())
                .inputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_NORMAL)
                .hint(getString("bind_idcard_name_tips"))
                .icon(getDrawable("idcard_name.png"))
                .build();
        params = new RelativeLayout.LayoutParams(inputWitdh, inputHeight);
        params.topMargin = dp(18);
        accountPanel.addView(nameField, params);

        numberField = new InputField(getContext())
                .inputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                .hint(getString("bind_idcard_number_tips"))
                .icon(getDrawable("idcard_number.png"))
                .build();
        params = new RelativeLayout.LayoutParams(inputWitdh, inputHeight);
        // The 78 dp top margin puts this field 18 dp below the name field, which ends at 18 + 42 =
        // 60 dp.
        params.topMargin = dp(78);
        accountPanel.addView(numberField, params);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(120));
        rootLayout.addView(accountPanel, linearLayoutParams);
    }

    // 添加认证按钮
    private void addConfirmButton() {
        LinearLayout.LayoutParams loginButtonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(40));
        loginButtonLayoutParams.leftMargin = dp(25);
        loginButtonLayoutParams.rightMargin = dp(25);
        loginButtonLayoutParams.topMargin = dp(20);

        TextView confirmButton = new TextView(getContext());
        // The shared listener receives the registerVerifyRealNameAction id when the confirm button
        // is tapped.
        confirmButton.setId(IdFactory.registerVerifyRealNameAction());
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText("认        证");
        confirmButton.setTextColor(Color.WHITE);

        StateListDrawable stateListDrawable = BasePage.createSelector(
                BasePage.createRoundRect(0x55ef0707, 10), BasePage.createRoundRect(0xffef0707, 10));

        confirmButton.setBackground(stateListDrawable);
        confirmButton.setOnClickListener(this.getClickListener());
        rootLayout.addView(confirmButton, loginButtonLayoutParams);
    }


    @Override
    public boolean isCloseable() {
        return false;
    }
}
