/*
 * Builds one input row. The builder methods only record settings; build then lays out the icon,
 * the EditText (which takes the spare width), an optional show/hide toggle, an optional drop-down
 * arrow and an optional action button. The setters after build change those views directly, so
 * they need build to have run first; the action-button setters also need actionButton to have been
 * called.
 */
package com.tellelix.sdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * One input row: an icon, the text field, and as asked a button, a show/hide toggle for passwords
 * or a drop-down of earlier values. The builders only record; build adds the views, and the
 * setters after it change them.
 */
public class InputField extends LinearLayout {
    /**
     * onSelect is called after the field has been filled with the picked value and the popup
     * closed. onDelete is called only after the popup closes; the field keeps its own items until
     * setDropDownList replaces them.
     */
    public interface InputListener {
        void onSelect(String text);

        void onDelete(String text);
    }

    /**
     * The fields from here to inputListener are set by the builder methods and read only in build
     * or showDropDown.
     */
    private Drawable iconDrawable;
    private int iconWidth;
    private int iconHeight;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private String hintText;
    private String actionText;
    /**
     * Stays NO_ID unless actionButton gives an id.
     */
    private int actionId = View.NO_ID;
    private View.OnClickListener actionListener;
    private boolean toggle;
    private Object[] items;
    private InputListener inputListener;
    /**
     * Null until build runs. build creates a new EditText each time, so any text already typed is
     * lost if build runs again.
     */
    private EditText edit;
    /**
     * Remains null when no action text was given, and the setRightButton and setActionText methods
     * need it.
     */
    private TextView actionButton;

    public InputField(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private int dp(float value) {
        return UiHelper.dpToPx(getContext(), value);
    }

    public InputField icon(Drawable drawable) {
        // With no size given, the icon is 20dp by 20dp.
        return icon(drawable, dp(20), dp(20));
    }

    public InputField icon(Drawable drawable, int width, int height) {
        iconDrawable = drawable;
        iconWidth = width;
        iconHeight = height;
        return this;
    }

    public InputField inputType(int type) {
        inputType = type;
        return this;
    }

    public InputField hint(String hint) {
        hintText = hint;
        return this;
    }

    public InputField actionButton(String text, int id, View.OnClickListener listener) {
        actionText = text;
        actionId = id;
        actionListener = listener;
        return this;
    }

    public InputField passwordToggle() {
        toggle = true;
        return this;
    }

    public InputField dropDown(Object[] items, InputListener listener) {
        this.items = items;
        inputListener = listener;
        return this;
    }

    public InputField build() {
        // Clears the old children first, so a second build replaces the row instead of adding a
        // copy of it.
        removeAllViews();
        int padding = dp(8);
        // The same 8dp is used for the row's side padding and for the gap after the icon.
        setPadding(padding, 0, padding, 0);
        if (iconDrawable != null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(iconDrawable);
            LayoutParams params = new LayoutParams(iconWidth, iconHeight);
            params.rightMargin = padding;
            addView(icon, params);
        }
        edit = new EditText(getContext());
        // Single line first: setSingleLine would drop a password's masking that the input type sets.
        edit.setSingleLine(true);
        edit.setInputType(inputType);
        edit.setHint(hintText);
        edit.setBackground(null);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        edit.setTextColor(Color.parseColor("#3d3d3f"));
        edit.setHintTextColor(Color.parseColor("#89898b"));
        // Width 0 with weight 1 gives the text field all the width the other children leave.
        addView(edit, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (toggle) {
            final TextView show = new TextView(getContext());
            show.setText("显示");
            show.setTextColor(Color.parseColor("#89898b"));
            show.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current state from the EditText itself, so the first tap unmasks a
                    // field whose input type masked it. The label then switches from 显示 to 隐藏.
                    boolean hidden = edit.getTransformationMethod() instanceof PasswordTransformationMethod;
                    edit.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance()
                            : PasswordTransformationMethod.getInstance());
                    show.setText(hidden ? "隐藏" : "显示");
                    // Keeps the cursor at the end of the text after the switch.
                    edit.setSelection(edit.length());
                }
            });
            addView(show);
        }
        // The arrow appears whenever a listener was given, even with no items; showDropDown then
        // returns without opening anything.
        if (inputListener != null) {
            ImageView arrow = new ImageView(getContext());
            // The arrow image is loaded by name through a UiHelper made for this context.
            arrow.setImageDrawable(new UiHelper(getContext()).getDrawable("cut_zc_down.png"));
            arrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDropDown();
                }
            });
            addView(arrow, new LayoutParams(dp(24), dp(24)));
        }
        if (actionText != null) {
            actionButton = new TextView(getContext());
            actionButton.setText(actionText);
            actionButton.setId(actionId);
            // The listener and id come from actionButton, so the click reaches whatever handler
            // the caller chose, for example a listener that routes by view id.
            actionButton.setOnClickListener(actionListener);
            actionButton.setGravity(Gravity.CENTER);
            actionButton.setTextColor(Color.WHITE);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            actionButton.setBackground(UiHelper.createRoundRect(0xFFEF0707, dp(5)));
            actionButton.setPadding(dp(6), dp(4), dp(6), dp(4));
            addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    /** The earlier values under the field; picking one fills it, × deletes it. */
    private void showDropDown() {
        // With null or no items, nothing opens.
        if (items == null || items.length == 0) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // The popup is as wide as the whole row, and the true argument makes it focusable.
        final PopupWindow popup = new PopupWindow(list, getWidth(), LayoutParams.WRAP_CONTENT, true);
        // The rows are built from items each time the popup opens, so a setDropDownList call is
        // seen at the next opening.
        for (Object item : items) {
            // A null item is shown as the text "null".
            final String text = String.valueOf(item);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(10), dp(8), dp(10), dp(8));
            TextView name = new TextView(getContext());
            name.setText(text);
            name.setTextColor(Color.parseColor("#3d3d3f"));
            name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is filled before the callback runs, so onSelect already finds the
                    // new text in the field.
                    setValue(text);
                    popup.dismiss();
                    inputListener.onSelect(text);
                }
            });
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(getContext());
            delete.setText("×");
            delete.setTextColor(Color.parseColor("#89898b"));
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    inputListener.onDelete(text);
                }
            });
            row.addView(delete);
            list.addView(row);
        }
        // Anchored to this row, so the popup opens directly below it.
        popup.showAsDropDown(this);
    }

    public String getValue() {
        // Trimmed, so "  abc " comes back as "abc"; the result is null before build.
        return edit == null ? null : edit.getText().toString().trim();
    }

    public void setValue(String value) {
        edit.setText(value);
    }

    public void setDropDownList(Object[] items) {
        this.items = items;
    }

    public void setActionText(String text) {
        actionButton.setText(text);
    }

    public void setRightButtonId(int id) {
        actionButton.setId(id);
    }

    public void setRightButtonWidth(int width) {
        // Changing the width in the layout params has no effect until requestLayout is called.
        actionButton.getLayoutParams().width = width;
        actionButton.requestLayout();
    }

    public void setRightButtonBackground(Drawable background) {
        actionButton.setBackground(background);
    }

    public void setRightButtonTextColor(int color) {
        actionButton.setTextColor(color);
    }

    public void setTextColor(int color) {
        edit.setTextColor(color);
    }

    public void setTextSize(float size) {
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setEditable(boolean editable) {
        // Turning off both kinds of focus stops the keyboard from opening, while setValue can
        // still change the text.
        edit.setFocusable(editable);
        edit.setFocusableInTouchMode(editable);
        edit.setCursorVisible(editable);
    }

    /** The padding inside the text field. */
    public void setInnerPadding(int left, int top, int right, int bottom) {
        edit.setPadding(left, top, right, bottom);
    }
}
