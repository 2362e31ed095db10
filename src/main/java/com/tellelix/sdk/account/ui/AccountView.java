/*
 * Builds a 330 by 310 dp account form that a factory sets up as a password change, a user-name
 * registration or a phone registration. Each factory sets the mode, the title and hint resource
 * keys, the first field's input type and the button ids. buildView then lays out a title row,
 * three stacked input fields, a submit button and, for the two registration modes, an agreement
 * footer. The submit button's id is the mode, so the shared click listener knows which form was
 * sent, and it reads the entered text back through getValue, whose field numbers depend on the
 * mode. onEvent lets the host reset the send button's text or empty every field.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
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

public class AccountView extends BasePageView {
    private LinearLayout rootLayout;
    private InputField phoneInput;
    private InputField codeInput;
    private InputField passwordInput;
    /**
     * Id from IdFactory for the configured form. It decides how the second field is built, how
     * getValue maps field numbers, and what id the submit button gets.
     */
    private int mode;
    /**
     * Passed unchanged to the first field's InputField.
     */
    private int inputType;
    /**
     * Id of the send button on the verification-code field; it stays 0 for name registration,
     * where that field is a password field with no button.
     */
    private int sendKey;
    private int switchId;
    private String titleKey;
    private String countHintKey;
    private String passwordHintKey;
    private String earlyPasswordHintKey;
    private String iconName;
    private String submitKey;
    private String switchText;
    /**
     * Only the password change clears this, which drops the whole footer, including the switch
     * link.
     */
    private boolean agreeRequired = true;
    /**
     * Starts as accepted and flips on each tap of the agreement box; with no footer it stays true.
     */
    private boolean agreed = true;

    private AccountView(Context context) {
        super(context);
    }

    public static AccountView createModifyPassword(Context context) {
        return new AccountView(context).configModifyPassword();
    }

    /**
     * First field; its icon, hint and input type come from the factory, and it holds a phone
     * number or a user name depending on the mode.
     */
    private void addPhoneField(RelativeLayout parent, int topMargin) {
        this.phoneInput = (new InputField(this.getContext()))
                .icon(this.getDrawable(this.iconName))
                .inputType(this.inputType)
                .hint(this.getString(this.countHintKey))
                .build();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(273), dp(42));
        params.topMargin = dp(topMargin);
        parent.addView(this.phoneInput, params);
    }

    public static AccountView createNameRegister(Context context) {
        return new AccountView(context).configNameRegister();
    }

    private void addPasswordField(RelativeLayout parent, int topMargin) {
        // The hint comes from earlyPasswordHintKey; in name registration that key is the
        // confirm-password hint, so this third field serves as the confirmation.
        this.passwordInput = this.createPasswordInput(this.earlyPasswordHintKey);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(273), dp(42));
        params.topMargin = dp(topMargin);
        params.addRule(RelativeLayout.BELOW);
        parent.addView(this.passwordInput, params);
    }

    /**
     * Shared builder for password-style fields. It is used for the third field in every mode and
     * for the second field in name registration.
     */
    private InputField createPasswordInput(String hintKey) {
        return (new InputField(this.getContext()))
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .hint(this.getString(hintKey))
                .icon(this.getDrawable("password_icon.png"))
                .passwordToggle()
                .build();
    }

    public static AccountView createPhoneRegister(Context context) {
        return new AccountView(context).configPhoneRegister();
    }

    private void addCodeField(RelativeLayout parent, int topMargin) {
        // Name registration puts a second password field here, using the passwordHintKey hint. The
        // other modes get a verification-code field whose action button uses sendKey and the
        // shared listener.
        this.codeInput = this.mode == IdFactory.registerRegisterWithConfirmAction()
                ? this.createPasswordInput(this.passwordHintKey)
                : (new InputField(this.getContext()))
                        .icon(this.getDrawable("key_icon.png"))
                        .inputType(InputType.TYPE_CLASS_PHONE)
                        .hint(this.getString("quick_regist_dialog_verify_code_hint"))
                        .actionButton(this.getString("quick_regist_dialog_verify_code_send"), this.sendKey, this.getClickListener())
                        .build();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(273), dp(42));
        params.topMargin = dp(topMargin);
        parent.addView(this.codeInput, params);
    }

    /**
     * The three fields share one RelativeLayout and are placed only by top margins. Margins of 14,
     * 70 and 126 dp with a 42 dp height leave 14 dp between fields, and the last ends at 168 dp
     * inside the 185 dp container.
     */
    private void buildFields() {
        RelativeLayout inputs = new RelativeLayout(this.getContext());
        inputs.setGravity(Gravity.CENTER_HORIZONTAL);
        this.addPhoneField(inputs, 14);
        this.addCodeField(inputs, 70);
        this.addPasswordField(inputs, 126);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, this.dp(185));
        this.rootLayout.addView(inputs, params);
    }

    private void buildSubmitButton() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, this.dp(40));
        params.leftMargin = dp(25);
        params.rightMargin = dp(25);
        TextView submitButton = new TextView(this.getContext());
        // The listener tells forms apart by this id, which is the mode set by the factory.
        submitButton.setId(this.mode);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setText(this.getString(this.submitKey));
        submitButton.setTextColor(Color.WHITE);
        submitButton.setBackground(BasePage.createSelector(BasePage.createRoundRect(1441728263, 10), BasePage.createRoundRect(-1112313, 10)));
        submitButton.setOnClickListener(this.getClickListener());
        this.rootLayout.addView(submitButton, params);
    }

    /**
     * Skipped for the password change. The left side holds the agreement toggle and a link to the
     * agreement; the right side holds the link that switches between name and phone registration.
     */
    private void buildAgreement() {
        if (!this.agreeRequired) {
            return;
        }
        RelativeLayout footer = new RelativeLayout(this.getContext());
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(-1, -2);
        footer.setPadding(dp(28), 10, dp(28), 0);

        LinearLayout agreeWrap = new LinearLayout(this.getContext());
        final TextView agreeBox = new TextView(this.getContext());
        agreeBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        agreeBox.setGravity(Gravity.CENTER);
        agreeBox.setCompoundDrawablesWithIntrinsicBounds(this.getDrawable("check_box_checked.png"), null, null, null);
        agreeBox.setText("同意");
        // Only updates local state and the check box image; the host learns the choice through
        // getValue(16).
        agreeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = !agreed;
                agreeBox.setCompoundDrawablesWithIntrinsicBounds(getDrawable(agreed ? "check_box_checked.png" : "check_box_unchecked.png"), null, null, null);
            }
        });
        agreeWrap.addView(agreeBox, new RelativeLayout.LayoutParams(-2, -2));

        TextView agreementLink = new TextView(this.getContext());
        // The agreement link has its own ActionRouter id and uses the shared listener, so opening
        // the agreement is handled outside this class.
        agreementLink.setId(ActionRouter.registerAgreement());
        agreementLink.setTextColor(1441728263);
        agreementLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        agreementLink.setGravity(Gravity.CENTER);
        agreementLink.setText(Html.fromHtml("<u>用户协议</u>"));
        agreementLink.setOnClickListener(this.getClickListener());
        agreeWrap.addView(agreementLink, new RelativeLayout.LayoutParams(-2, -2));

        RelativeLayout.LayoutParams agreeParams = new RelativeLayout.LayoutParams(-2, -2);
        agreeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        footer.addView(agreeWrap, agreeParams);

        TextView switchLink = new TextView(this.getContext());
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(-2, -2);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // switchId is the registerShowMainPanelAction id for name registration and the ActionRouter
        // switch id for phone registration; together with switchText it sets the link's direction.
        switchLink.setId(this.switchId);
        switchLink.setText(this.switchText);
        switchLink.setCompoundDrawablePadding(dp(5));
        switchLink.setTextColor(1441728263);
        switchLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        switchLink.setGravity(Gravity.CENTER);
        switchLink.setCompoundDrawablesWithIntrinsicBounds(this.getDrawable("cut_zc_down.png"), null, null, null);
        switchLink.setOnClickListener(this.getClickListener());
        footer.addView(switchLink, switchParams);

        this.rootLayout.addView(footer, footerParams);
    }

    private void addTitle() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(30));
        params.setMargins(dp(14), dp(14), dp(14), 0);
        // The back button uses the registerShowMainPanelAction id, the same id the
        // name-registration switch link carries.
        TitleRow title = new TitleRow(this.getContext())
                .title(this.getString(this.titleKey), 18)
                .leftButton()
                .leftId(IdFactory.registerShowMainPanelAction())
                .leftListener(this.getClickListener());
        this.rootLayout.addView(title.build(), params);
    }

    /**
     * Sets no switch text or id, because with agreeRequired false the footer that would show them
     * is never built.
     */
    private AccountView configModifyPassword() {
        this.titleKey = "modify_pwd_dialog_title";
        this.countHintKey = "modify_pwd_dialog_count_hint";
        this.earlyPasswordHintKey = "modify_pwd_dialog_early_pwd_hint";
        this.iconName = "phone_icon.png";
        this.submitKey = "find_pwd_dialog_submit";
        this.agreeRequired = false;
        this.inputType = 145;
        this.mode = IdFactory.registerRegisterAction();
        this.sendKey = IdFactory.registerSendResetCodeAction();
        return this;
    }

    /**
     * No sendKey is set, because addCodeField builds a password field for this mode.
     */
    private AccountView configNameRegister() {
        this.titleKey = "name_register_title";
        this.countHintKey = "login_dialog_et_hint_name";
        this.earlyPasswordHintKey = "confirm_user_regist_password_hint";
        this.passwordHintKey = "user_regist_password_hint";
        this.switchText = "切换至手机号注册";
        this.iconName = "user_icon.png";
        this.submitKey = "login_dialog_btn_register_now";
        this.inputType = 145;
        this.mode = IdFactory.registerRegisterWithConfirmAction();
        this.switchId = IdFactory.registerShowMainPanelAction();
        return this;
    }

    private AccountView configPhoneRegister() {
        this.titleKey = "phone_register_title";
        this.countHintKey = "quick_regist_dialog_phone_hint";
        this.earlyPasswordHintKey = "login_dialog_et_hint_passwd";
        this.switchText = "切换至用户名注册";
        this.iconName = "phone_icon.png";
        this.submitKey = "login_dialog_btn_register_now";
        this.inputType = 3;
        this.mode = IdFactory.registerLoginAction();
        this.switchId = ActionRouter.registerSwitchAction();
        this.sendKey = IdFactory.registerSendRegisterCodeAction();
        return this;
    }

    /**
     * Order matters, because the vertical root stacks its children in the order they are added.
     */
    private void buildView() {
        this.rootLayout = new LinearLayout(this.getContext());
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(dp(330), dp(310)));
        this.rootLayout.setBackground(BasePage.createRoundRect(-526345, 20));
        this.addTitle();
        this.buildFields();
        this.buildSubmitButton();
        this.buildAgreement();
    }

    /**
     * Empties every field that has been built and skips any that have not.
     */
    private void clearInputs() {
        if (this.phoneInput != null) {
            this.phoneInput.setValue("");
        }

        if (this.codeInput != null) {
            this.codeInput.setValue("");
        }

        if (this.passwordInput != null) {
            this.passwordInput.setValue("");
        }
    }

    /**
     * Changes only the text of the second field's action button.
     */
    private void resetSendButton() {
        if (this.codeInput != null) {
            this.codeInput.setActionText("重新获取");
        }
    }

    /**
     * Only the two listed event codes do anything; every other code, and the payload, are ignored.
     */
    @Override
    public void onMessage(int eventType, Object payload) {
        if (eventType == 268435458) {
            this.resetSendButton();
        } else if (eventType == 268435460) {
            this.clearInputs();
        }
    }

    /**
     * Field 16 is answered in every mode: "0" when accepted, "-1" when not. In phone registration
     * and password change, fields 3, 4 and 2 read the first, second and third inputs; in name
     * registration, fields 5, 2 and 6 do. So field 2 reads the third input in phone registration
     * but the second in name registration. Any other field or mode returns null.
     */
    @Override
    public String getValue(int field) {
        // Field 16 reports whether the user agreement is accepted.
        if (field == 16) {
            return this.agreed ? "0" : "-1";
        }

        InputField input;
        if (this.mode != IdFactory.registerLoginAction() && this.mode != IdFactory.registerRegisterAction()) {
            if (this.mode != IdFactory.registerRegisterWithConfirmAction()) {
                return null;
            }

            if (field == 5) {
                input = this.phoneInput;
            } else if (field == 2) {
                input = this.codeInput;
            } else {
                if (field != 6) {
                    return null;
                }

                input = this.passwordInput;
            }
        } else if (field == 3) {
            input = this.phoneInput;
        } else if (field == 4) {
            input = this.codeInput;
        } else {
            if (field != 2) {
                return null;
            }

            input = this.passwordInput;
        }

        return input.getValue();
    }

    /**
     * This form reports itself as not closable, unlike the payment and tourist pages.
     */
    @Override
    public boolean isCloseable() {
        return false;
    }

    /**
     * The tree is built once and reused, so later calls return the same fields with whatever the
     * user has typed.
     */
    @Override
    public View getView() {
        if (this.rootLayout == null) {
            this.buildView();
        }

        return this.rootLayout;
    }
}
