/*
 * Builds a card that cannot be closed, where one of four static factories picks the string keys
 * and the primary button's action id: the tourist set or the ID-card set, each with or without
 * force mode. The factory fills every field before the view is returned. The card is built lazily
 * on the first getView call. From top to bottom it shows a heading row, a tips line, then two
 * buttons that all share the click listener from getClickListener. Force mode changes the tips key
 * and turns the secondary button from cancel into exit game.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.dialog.TitleRow;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;

public class BindPromptView extends BasePageView {

    /**
     * The key fields hold string keys, not display text; each is resolved through getString only
     * when buildContent runs.
     */
    private String titleKey;
    private int buttonId;
    private String tipsKey;
    private String payTitleKey;
    private boolean forceMode;
    private LinearLayout contentLayout;

    public static BindPromptView createTouristRegister(Context context) {
        return new BindPromptView(context)
                .applyTouristKeys(false);
    }

    public static BindPromptView createForceTouristRegister(Context context) {
        return new BindPromptView(context)
                .applyTouristKeys(true);
    }

    /**
     * Sets all four config fields and the force flag on a fresh instance and returns it so the
     * factories can chain. Every field read by buildContent must be set here, or getView would
     * resolve a null key.
     */
    private BindPromptView applyTouristKeys(boolean force) {
        titleKey = "tourist_register_button_register";
        buttonId = ActionRouter.registerPhoneRegisterFromPrompt();
        payTitleKey = "tourist_mode_register";
        // The force variant only swaps the tips text here; the button swap happens later in
        // addButtonRow, driven by forceMode.
        tipsKey = force ?
                "force_tour_register_tips":
                "tourist_register_dialog_hint";
        forceMode = force;
        return this;
    }

    public static BindPromptView createBindIdCard(Context context) {
        return new BindPromptView(context)
                .applyBindIdCardKeys(false);
    }

    public static BindPromptView createForceBindIdCard(Context context) {
        return new BindPromptView(context)
                .applyBindIdCardKeys(true);
    }

    private BindPromptView applyBindIdCardKeys(boolean force) {
        titleKey = "bind_idcard_title";
        buttonId = ActionRouter.registerRealName();
        payTitleKey = "bind_idcard_title_pay";
        tipsKey = force ?
                "force_bind_id_card_tips":
                "bind_idcard_tips";
        forceMode = force;
        return this;
    }

    /**
     * Private, so instances come only from the four factories and the keys are always set before
     * getView can build the card.
     */
    private BindPromptView(Context context) {
        super(context);
    }

    /**
     * The text argument is a resource key, not the label itself. Because every button shares one
     * listener, the view id passed in is what tells the clicks apart.
     */
    private TextView createButton(String text, int textColor, int id, Drawable background) {
        TextView btn = new TextView(getContext());
        btn.setText(getString(text));
        btn.setTextColor(textColor);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        btn.setGravity(Gravity.CENTER);
        btn.setBackground(background);
        btn.setClickable(true);
        btn.setId(id);
        btn.setOnClickListener(getClickListener());
        return btn;
    }

    /**
     * Full parent width (-1) and 45dp tall, with 18dp side margins. Both buttons align to the
     * parent's left in one RelativeLayout, so only the top margin stacks them: 0 for the primary
     * and 60 for the secondary, which leaves a 15dp gap below the 45dp primary.
     */
    private RelativeLayout.LayoutParams createButtonParams(float topMarge) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                -1, dp(45));
        params.setMargins(dp(18), dp(topMarge), dp(18), 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        return params;
    }

    private void addButtonRow() {
        RelativeLayout rLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.setMargins(0, dp(5), 0, 0);

        TextView loginButton = createButton(titleKey,
                Color.WHITE, buttonId, BasePage.createSelector(
                        BasePage.createRoundRect(0x55EF0707, 10),
                        BasePage.createRoundRect(0xFFEF0707, 10)));
        // In force mode the secondary button carries the exit-game key and id instead of the
        // cancel ones, so the prompt offers no way to go on without acting.
        TextView cancelButton = createButton(forceMode ? "exit_game_tips" : "tourist_register_button_cancel"
                , Color.GRAY, forceMode ?
                        IdFactory.exitGameId() : IdFactory.cancelId(),

                BasePage.createSelector(
                        BasePage.createStrokeRect(getContext(), 0, 0xFFDEDEDE, 1, 10),
                        BasePage.createStrokeRect(getContext(), 0, 0xFFDEDEDE, 1, 10)));
        rLayout.addView(loginButton, createButtonParams(0));
        rLayout.addView(cancelButton, createButtonParams(60));
        contentLayout.addView(rLayout, params);
    }

    private void addTipsText() {
        TextView tips = new TextView(getContext());
        tips.setText(getString(tipsKey));
        tips.setTextColor(Color.BLACK);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tips.setGravity(Gravity.CENTER_VERTICAL);
        // Fixed 273x42dp text box, 10dp below the heading row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(273), dp(42));
        params.topMargin = dp(10);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.addView(tips, params);
    }

    private void addPayButton() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(30));
        params.setMargins(dp(14), dp(14), dp(14), 0);
        TitleRow row = new TitleRow(getContext())
                .title(getString(payTitleKey), 18)
                .build();
        contentLayout.addView(row, params);
    }

    /**
     * The add calls run in display order, because contentLayout is a vertical LinearLayout:
     * heading, then tips, then buttons. Swapping them reorders the card. The card is a fixed
     * 330x220dp rounded panel.
     */
    private void buildContent() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(dp(330), dp(220)));
        contentLayout.setBackground(BasePage.createRoundRect(0xFFF7F7F7, 20));
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addPayButton();
        addTipsText();
        addButtonRow();
    }

    /**
     * The prompt has no input fields, so it has no values to report for any index.
     */
    @Override
    public String getValue(int index) {
        return null;
    }

    /**
     * Returning false keeps the prompt from being dismissed by a plain close. The user has to pick
     * one of the two buttons.
     */
    @Override
    public boolean isCloseable() {
        return false;
    }

    /**
     * The first call builds the card and later calls return the same contentLayout, so the layout
     * is never rebuilt or added twice.
     */
    @Override
    public View getView() {
        if (contentLayout == null) {
            buildContent();
        }
        return contentLayout;
    }
}
