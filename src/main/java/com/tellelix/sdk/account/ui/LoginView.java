/*
 * Builds the login dialog page as one vertical panel: a title row with a right button, an account
 * field whose drop-down lists remembered accounts, a password field, a login button and a
 * change-password link. The panel is created on the first getContentView call and reused after
 * that. The accounts map pairs each remembered account (key) with its password (value). It fills
 * the drop-down and pre-fills the first entry while the fields are built, and updateAccounts
 * replaces it when an entry is deleted or a message brings a new map. Taps go to the shared click
 * listener from BasePageView, told apart by the ids registered on each view, and typed values are
 * read back through getFieldValue.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.TypedValue;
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
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;
import com.tellelix.sdk.entity.SdkContextInitializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginView extends BasePageView {

    /**
     * Remembered accounts mapped to their passwords. The constructor turns a null argument into an
     * empty HashMap, so addInputFields can call keySet on it without a null check.
     */
    private Map accounts;
    private LinearLayout rootLayout;

    /**
     * Both fields are created in addInputFields, so they stay null until getContentView first
     * builds the layout.
     */
    private InputField accountField;
    private InputField passwordField;


    @Override
    public String getValue(int key) {
        if (key == 1) {
            return accountField.getValue();
        } else if (key == 2) {
            return passwordField.getValue();
        }
        return null;
    }

    /**
     * 构造方法
     * @param context
     * @param accounts 可使用的账号列表
     */
    public LoginView(Context context, Map accounts) {
        super(context);

        // 默认使用空白列表
        if(accounts == null){
            this.accounts = new HashMap<>();
        }else{
            this.accounts = accounts;
        }
    }

    /**
     * Replaces the map and rebuilds the drop-down from its keys. When the map is non-empty and
     * both fields exist, both fields are pre-filled from its first entry; with an empty map the
     * fields keep their current text.
     */
    private void updateAccounts(Map accounts) {
        this.accounts = accounts;
        if(accountField != null){
            this.accountField.setDropDownList(accounts.keySet().toArray());
        }

        if(this.accounts.size() > 0
                && this.accountField != null
                && this.passwordField != null){
            // Which entry comes first depends on the map's iteration order, not on when the
            // account was saved.
            Iterator iterator = this.accounts.entrySet().iterator();
            Map.Entry entry = (Map.Entry)iterator.next();
            this.accountField.setValue(entry.getKey().toString());
            this.passwordField.setValue(entry.getValue().toString());
        }
    }

    @Override
    public View getView() {
        // The panel is built once and reused, so repeated calls return the same views and keep any
        // typed text.
        if (rootLayout == null) {
            buildRootLayout();
        }
        return rootLayout;
    }

    // 创建登录面板
    private void buildRootLayout() {
        rootLayout = new LinearLayout(this.getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The panel has a fixed 330 x 285 dp size. The title (14 + 30 dp), the input panel (120
        // dp), the button (20 + 40 dp) and the link (2 dp plus its text height) must all fit
        // inside it.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(dp(330) ,dp(285)));
        rootLayout.setBackground(BasePage.createRoundRect(0xfff7f7f7,20));

        // 标题
        addTitle();
        // 输入框
        addInputFields();
        // 登录按钮
        addLoginButton();
        // 修改密码
        addChangePasswordLink();
    }

    private void addTitle() {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(30));
        linearLayoutParams.setMargins(dp(14), dp(14), dp(14),0);

        TitleRow titleRow = new TitleRow(getContext());
        // The right button gets the id from registerShowMainPanelAction and reports its tap through
        // the shared listener, like the other buttons on this page.
        View titleView = titleRow.rightButton()
                .title(getString("login_dialog_titile_login"), 18)
                .rightId(IdFactory.registerShowMainPanelAction())
                .rightListener(getClickListener())
                .build();

        rootLayout.addView(titleView, linearLayoutParams);
    }

    // 添加输入框
    private void addInputFields() {
        RelativeLayout accountPanel = new RelativeLayout(this.getContext());
        accountPanel.setGravity(Gravity.CENTER_HORIZONTAL);

        int inputWitdh = dp(273);
        int inputHeight = dp(42);
        RelativeLayout.LayoutParams params;

        params = new RelativeLayout.LayoutParams(inputWitdh, inputHeight);
        params.topMargin = dp(18);

        accountField = new InputField(getContext())
                .inputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                .hint(getString("login_dialog_et_hint_name"))
                .icon(getDrawable("user_icon.png"))
                .dropDown(this.accounts.keySet().toArray(), new InputField.InputListener(){

                    @Override
                    public void onSelect(String text) {
                        // Selecting an account name fills the password with the value stored under
                        // that key. A name not in the map leaves the password unchanged.
                        if(LoginView.this.accounts != null
                                && LoginView.this.accounts.containsKey(text)){
                            LoginView.this.passwordField.setValue(
                                    LoginView.this.accounts.get(text).toString());
                        }
                    }

                    @Override
                    public void onDelete(String text){
                        // 删除记忆账号
                        SdkContextInitializer.removeAccount(text);
                        Map accounts = SdkContextInitializer.getSavedAccounts();
                        LoginView.this.updateAccounts(accounts);
                    }
                })
                .build();

        accountPanel.addView(accountField, params);

        params = new RelativeLayout.LayoutParams(inputWitdh, inputHeight);
        // The password row is placed by its 78 dp top margin. The account field's 18 dp margin
        // plus its 42 dp height is 60 dp, which leaves an 18 dp gap between the two fields.
        params.topMargin = dp(78);
        params.addRule(RelativeLayout.BELOW);

        passwordField = new InputField(getContext())
                .inputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .hint(getString("login_dialog_et_hint_passwd"))
                .icon(getDrawable("password_icon.png"))
                .passwordToggle()
                .build();
        accountPanel.addView(passwordField, params);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(120));
        rootLayout.addView(accountPanel, linearLayoutParams);

        // Pre-fills both fields with the first entry, because onSelect only runs when the user
        // picks an item. This has to run after both fields are created.
        if(this.accounts != null
                && this.accounts.size() >= 1){
            // 如果存在这样的账号
            Iterator iterator = this.accounts.entrySet().iterator();
            Map.Entry entry = (Map.Entry)iterator.next();
            this.accountField.setValue(entry.getKey().toString());
            this.passwordField.setValue(entry.getValue().toString());
        }
    }

    // 添加登录按钮
    private void addLoginButton() {
        LinearLayout.LayoutParams loginButtonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(40));
        loginButtonLayoutParams.leftMargin = dp(25);
        loginButtonLayoutParams.rightMargin = dp(25);
        loginButtonLayoutParams.topMargin = dp(20);

        TextView loginButton = new TextView(getContext());
        // The id from registerLoginByAccountAction lets the shared click listener tell a login tap
        // apart from the other views it receives.
        loginButton.setId(IdFactory.registerLoginByAccountAction());
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setText("登        录");
        loginButton.setTextColor(Color.WHITE);

        // The two rounded rectangles use the same red and differ only in alpha: 0x55 against 0xff.
        StateListDrawable stateListDrawable = BasePage.createSelector(
                BasePage.createRoundRect(0x55ef0707, 10), BasePage.createRoundRect(0xffef0707, 10));

        loginButton.setBackground(stateListDrawable);
        loginButton.setOnClickListener(this.getClickListener());
        rootLayout.addView(loginButton, loginButtonLayoutParams);
    }

    // 添加修改密码链接
    private void addChangePasswordLink() {
        TextView modifyPasswdTextView = new TextView(getContext());
        modifyPasswdTextView.setText("修改密码");
        modifyPasswdTextView.setId(ActionRouter.registerModifyPasswordAction());
        modifyPasswdTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        modifyPasswdTextView.setTextColor(0xffa8a8a8);
        modifyPasswdTextView.setGravity(Gravity.RIGHT);
        modifyPasswdTextView.setOnClickListener(this.getClickListener());

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = dp(2);
        linearLayoutParams.rightMargin = dp(25);
        // With a 240 dp left margin and a 25 dp right margin inside the 330 dp panel, the
        // right-aligned link text has a 65 dp strip.
        linearLayoutParams.leftMargin = dp(240);
        rootLayout.addView(modifyPasswdTextView, linearLayoutParams);
    }

    @Override
    public void onMessage(int id, Object parms) {
        // 更新账号列表
        if(id == 268435459
                && parms instanceof Map){
            updateAccounts((Map)parms);
        }
    }

    @Override
    public boolean isCloseable() {
        return false;
    }
}
