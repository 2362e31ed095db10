/*
 * Gives density conversion and code-built background drawables as static helpers: filled and
 * stroked rounded rectangles and pressed-state selectors. An instance pairs a Context with the
 * shared ResourceHelper for dp conversion and for drawable and string lookup by name. The static
 * methods need no instance, while the instance methods all use the Context given to the
 * constructor.
 */
package com.tellelix.sdk.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.tellelix.sdk.resource.ResourceHelper;

public class UiHelper {
    private ResourceHelper resources;
    private Context context;

    public UiHelper(Context context) {
        this.context = context;
        // The helper comes from ResourceHelper.getInstance, so lookups go through whatever
        // instance it keeps for this context.
        this.resources = ResourceHelper.getInstance(context);
    }

    public static int dpToPx(Context context, float value) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28; a negative input only truncates, so -1dp at
        // density 2 gives -1.5, which becomes -1.
        return (int) (value * density + 0.5f);
    }

    public static GradientDrawable createRoundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The radius is used as pixels with no dp conversion, so callers convert it themselves,
        // for example with dp().
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createStrokeRect(Context context, int fillColor, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        // Only the stroke width is converted from dp; the fill color and corner radius are used
        // exactly as passed.
        drawable.setStroke(dpToPx(context, strokeWidth), strokeColor);
        return drawable;
    }

    public static StateListDrawable createSelector(Drawable pressed, Drawable normal) {
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed entry must be added before the normal one or it would never show.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    public final int dp(float value) {
        return dpToPx(this.context, value);
    }

    public Context getContext() {
        return this.context;
    }

    public final Drawable getDrawable(String name) {
        return resources.getDrawable(name);
    }

    public final String getString(String key) {
        return resources.getString(key);
    }

}
