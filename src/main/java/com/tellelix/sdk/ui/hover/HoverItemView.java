/*
 * One menu entry: an icon above a small label, stacked in a vertical LinearLayout. The entry is a
 * fixed 40x49dp with a 4dp left margin. Icons load by file name through the ResourceHelper it is
 * given, and setIcon can swap them later.
 */
package com.tellelix.sdk.ui.hover;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelix.sdk.resource.ResourceHelper;
import com.tellelix.sdk.dialog.UiHelper;

public class HoverItemView extends LinearLayout {

    private final ResourceHelper resourceLoader;
    private final ImageView iconView;
    private final TextView labelView;

    public HoverItemView(Context context, ResourceHelper resourceLoader) {
        super(context);
        this.resourceLoader = resourceLoader;

        iconView = createIconView();
        addView(iconView);

        labelView = createLabelView();
        addView(labelView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UiHelper.dpToPx(getContext(), 40),
                UiHelper.dpToPx(getContext(), 49));
        params.leftMargin = UiHelper.dpToPx(getContext(), 4);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Fixed 34dp square, so every icon renders at the same size whatever the drawable's own size.
     */
    private ImageView createIconView() {
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(new RelativeLayout.LayoutParams(
                UiHelper.dpToPx(getContext(), 34),
                UiHelper.dpToPx(getContext(), 34)));
        return image;
    }

    /**
     * The label is exactly as wide as the entry (40dp) and 15dp tall, with its text centred.
     */
    private TextView createLabelView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                UiHelper.dpToPx(getContext(), 40),
                UiHelper.dpToPx(getContext(), 15));
        TextView tips = new TextView(getContext());
        // The single-argument setTextSize takes scaled pixels, so this is 10sp.
        tips.setTextSize(10);
        tips.setTextColor(Color.BLACK);
        tips.setLayoutParams(params);
        tips.setGravity(Gravity.CENTER);
        return tips;
    }

    /**
     * The name is looked up through the shared ResourceHelper on every call; MidHoverMenu calls
     * this again to swap the real-name icon.
     */
    public void setIcon(String icon) {
        iconView.setImageDrawable(resourceLoader.getDrawable(icon));
    }

    public void setText(String text) {
        labelView.setText(text);
    }
}
