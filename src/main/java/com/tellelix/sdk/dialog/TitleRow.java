/*
 * A title bar for the SDK's pages, built in two stages: the chained setters only store the title
 * text, size, ids and listeners, and build then creates the views from those stored values. Calls
 * made after build have no visible effect until build runs again. build first clears every child,
 * so calling it again rebuilds the bar instead of stacking duplicates.
 */
package com.tellelix.sdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A page's title bar: the title centred, with a back button on the left and a close button on the
 * right when asked for. The builders only record; build adds the views.
 */
public class TitleRow extends RelativeLayout {
    /**
     * Defaults used when the matching setter is never called: an empty title at 17 dp, and buttons
     * with no id and no click listener.
     */
    private String title = "";
    private int titleSize = 17;
    private boolean left;
    private int leftId = View.NO_ID;
    private View.OnClickListener leftListener;
    private boolean right;
    private int rightId = View.NO_ID;
    private View.OnClickListener rightListener;

    public TitleRow(Context context) {
        super(context);
    }

    public TitleRow title(String title, int textSizeDp) {
        this.title = title;
        this.titleSize = textSizeDp;
        return this;
    }

    public TitleRow leftButton() {
        left = true;
        return this;
    }

    public TitleRow leftId(int id) {
        leftId = id;
        return this;
    }

    public TitleRow leftListener(View.OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    public TitleRow rightButton() {
        right = true;
        return this;
    }

    public TitleRow rightId(int id) {
        rightId = id;
        return this;
    }

    public TitleRow rightListener(View.OnClickListener listener) {
        rightListener = listener;
        return this;
    }

    /**
     * The title is added first and centred in the whole bar, so the buttons on either side do not
     * push it off centre.
     */
    public TitleRow build() {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextColor(Color.parseColor("#3d3d3f"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(text, center);
        // Each button appears only if its leftButton or rightButton flag was set; setting an id or
        // a listener alone adds nothing.
        if (left) {
            addButton("yyb_back.png", leftId, leftListener, ALIGN_PARENT_LEFT);
        }
        if (right) {
            addButton("close.png", rightId, rightListener, ALIGN_PARENT_RIGHT);
        }
        setGravity(Gravity.CENTER_VERTICAL);
        return this;
    }

    /**
     * Each button is a 28 dp square pinned to one side and centred vertically; id and listener are
     * applied even when they are still the defaults.
     */
    private void addButton(String image, int id, View.OnClickListener listener, int side) {
        ImageView button = new ImageView(getContext());
        button.setImageDrawable(new UiHelper(getContext()).getDrawable(image));
        button.setId(id);
        button.setOnClickListener(listener);
        int size = UiHelper.dpToPx(getContext(), 28);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(side);
        params.addRule(CENTER_VERTICAL);
        addView(button, params);
    }
}
