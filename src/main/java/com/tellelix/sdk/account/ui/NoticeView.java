/*
 * Shows a notice in a 310x220dp white card with a title row and a scrollable text area. The text
 * arrives through onMessage rather than at construction. getView builds the layout once and reuses
 * it.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.TitleRow;
import com.tellelix.sdk.route.IdFactory;

public class NoticeView extends BasePageView {

    private LinearLayout root;
    private TextView contentView;

    public NoticeView(Context context) {
        super(context);
    }

    /**
     * Text that arrives before getView has built the layout is dropped, not kept for later.
     */
    private void setContent(String text) {
        if (contentView != null) {
            contentView.setText(text);
        }
    }

    private void addContentView() {
        contentView = new TextView(getContext());
        contentView.setTextColor(Color.BLACK);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(dp(20), dp(10), dp(20), dp(20));
        // Wrapping the text in a ScrollView lets a notice longer than the fixed 220dp card scroll
        // instead of being cut off.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(contentView, params);
        // One params object sets both the text's margins inside the scroll view and the scroll
        // view's margins in root.
        root.addView(scrollView, params);
    }

    private void addTitleRow() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(30));
        params.setMargins(dp(14), dp(14), dp(14), 0);

        // The right-hand button reports taps through the shared listener under the title-right id.
        TitleRow row = new TitleRow(getContext())
                .title("公告", 18)
                .rightButton()
                .rightId(IdFactory.titleRightId())
                .rightListener(getClickListener())
                .build();

        root.addView(row, params);
    }

    private void buildLayout() {
        root = new LinearLayout(getContext());
        root.setGravity(Gravity.TOP);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new FrameLayout.LayoutParams(dp(310), dp(220)));
        root.setBackground(BasePage.createRoundRect(Color.WHITE, 5));
        addTitleRow();
        addContentView();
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
        return null;
    }

    @Override
    public boolean isCloseable() {
        return false;
    }

    @Override
    public void onMessage(int targetId, Object value) {
        // Only this message id is handled, and any other id is ignored. value must be non-null
        // because toString is called on it.
        if (targetId == 268435457) {
            setContent(value.toString());
        }
    }
}
