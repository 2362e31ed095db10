/*
 * Builds a 330 by 285 dp warning page with a title row offering back and close buttons, a tip text
 * and two stacked buttons. Every clickable view sends its click to the shared listener from
 * getClickListener, which tells them apart by id. The tree is built on the first getView and
 * reused after that, and the page reports itself as closable and holds no readable fields.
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

public class TouristView extends BasePageView {
    private LinearLayout rootLayout;

    public TouristView(Context context) {
        super(context);
    }

    /**
     * The text argument is a string resource key resolved through getString, not the text that is
     * shown.
     */
    private TextView createButton(String text, int textColor, int buttonId, Drawable background) {
        TextView button = new TextView(this.getContext());
        button.setText(this.getString(text));
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        button.setGravity(Gravity.CENTER);
        button.setBackground(background);
        button.setClickable(true);
        button.setId(buttonId);
        button.setOnClickListener(this.getClickListener());
        return button;
    }

    /**
     * Both buttons span the width minus 18 dp on each side. ALIGN_PARENT_LEFT sets no vertical
     * position, so only the top margin places each button vertically.
     */
    private RelativeLayout.LayoutParams buildButtonParams(float topMargin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, dp(45));
        params.setMargins(dp(18), dp(topMargin), dp(18), 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return params;
    }

    private void buildButtons() {
        RelativeLayout buttonContainer = new RelativeLayout(this.getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -1);
        containerParams.setMargins(0, dp(5), 0, 0);

        TextView registerBtn = this.createButton(
                "login_dialog_btn_quick_register",
                Color.WHITE,
                ActionRouter.registerQuickRegisterAction(),
                BasePage.createSelector(
                        BasePage.createRoundRect(1441728263, 10),
                        BasePage.createRoundRect(-1112313, 10)
                )
        );
        // A top margin of 0 puts this 45 dp button at the top of the container.
        buttonContainer.addView(registerBtn, this.buildButtonParams(0));

        // Both selector arguments are built with the same stroke settings.
        TextView continueBtn = this.createButton(
                "tourist_continue",
                Color.GRAY,
                IdFactory.registerAutoLoginAction(),
                BasePage.createSelector(
                        BasePage.createStrokeRect(this.getContext(), 0, -2171170, 1, 10),
                        BasePage.createStrokeRect(this.getContext(), 0, -2171170, 1, 10)
                )
        );
        // A 60 dp top margin under the first 45 dp button leaves a 15 dp gap between them.
        buttonContainer.addView(continueBtn, this.buildButtonParams(60));

        this.rootLayout.addView(buttonContainer, containerParams);
    }

    private void buildTipText() {
        // The tip text gets a fixed 90 dp height, with the text centred vertically inside it.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(90));
        params.setMargins(dp(20), dp(10), dp(15), 0);
        TextView tipText = new TextView(this.getContext());
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tipText.setTextColor(Color.GRAY);
        tipText.setText(this.getString("tourist_tip"));
        tipText.setGravity(Gravity.CENTER_VERTICAL);
        this.rootLayout.addView(tipText, params);
    }

    private void buildWarning() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(dp(14), dp(14), dp(14), 0);
        // The close button gets the registerCloseLoginPanelAction id and the back button the
        // registerShowMainPanelAction id; the shared listener handles both.
        TitleRow wrap = new TitleRow(this.getContext())
                .leftButton()
                .rightButton()
                .title(this.getString("warning"), 22)
                .rightId(IdFactory.registerCloseLoginPanelAction())
                .leftId(IdFactory.registerShowMainPanelAction())
                .leftListener(this.getClickListener())
                .rightListener(this.getClickListener());
        this.rootLayout.addView(wrap.build(), params);
    }

    private void buildView() {
        this.rootLayout = new LinearLayout(this.getContext());
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(dp(330), dp(285)));
        this.rootLayout.setBackground(BasePage.createRoundRect(-526345, 20));
        this.buildWarning();
        this.buildTipText();
        this.buildButtons();
    }

    /**
     * The page has no input fields, so every field number returns null.
     */
    @Override
    public String getValue(int field) {
        return null;
    }

    @Override
    public boolean isCloseable() {
        return true;
    }

    @Override
    public View getView() {
        if (this.rootLayout == null) {
            this.buildView();
        }

        return this.rootLayout;
    }
}
