/*
 * Shows a small panel with an empty-titled row that has a right button, and a read-only field
 * showing a QQ number with a "点击复制" button that copies it to the clipboard. The layout is built
 * once. Every getContentView call refreshes the field from the MidLoginInfo cached under
 * "mid_login_info", and falls back to the text "客服QQ" when there is no cache entry or its qq is
 * empty. The title button reports through the shared click listener with the
 * registerShowMainPanelAction id. getFieldValue always returns null.
 */
package com.tellelix.sdk.account.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tellelix.common.MidCache;
import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.dialog.InputField;
import com.tellelix.sdk.dialog.TitleRow;
import com.tellelix.sdk.route.IdFactory;
import com.tellelix.sdk.entity.MidLoginInfo;

/**
 * qq页面
 */
public class QqView extends BasePageView {
    private LinearLayout rootLayout;
    private InputField qqField;

    @Override
    public String getValue(int key) {
        return null;
    }

    /**
     * 构造方法
     * @param context
     */
    public QqView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if(rootLayout == null){
            buildRootLayout();
        }

        // 同步信息
        if(qqField != null){
            MidLoginInfo value = MidCache.getCache("mid_login_info", MidLoginInfo.class);
            if (value != null && !TextUtils.isEmpty(value.qq)) {
                qqField.setValue(value.qq);
            } else {
                // When nothing is cached, this fallback text is what the copy button puts on the
                // clipboard.
                qqField.setValue("客服QQ");
            }
        }

        return rootLayout;
    }

    // 创建QQ面板
    private void buildRootLayout() {
        rootLayout = new LinearLayout(this.getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(dp(330) ,dp(120)));
        rootLayout.setBackground(BasePage.createRoundRect(0xfff7f7f7, 20));

        // 标题栏
        addHintRow();
        // QQ输入框
        addQqField();
    }

    // 添加标题栏（含关闭按钮）
    private void addHintRow() {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(30));
        linearLayoutParams.setMargins(dp(14), dp(14), dp(14),0);
        TitleRow titleRow = new TitleRow(getContext());
        View titleView = titleRow.title("", 17)
                .rightButton()
                .rightId(IdFactory.registerShowMainPanelAction())
                .rightListener(getClickListener())
                .build();

        rootLayout.addView(titleView, linearLayoutParams);
    }

    // 添加 qq输入
    private void addQqField(){
        // Reads the field's value when the button is tapped, so the copy reflects the latest
        // refresh made in getContentView.
        View.OnClickListener copyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", qqField.getValue());
                clipboard.setPrimaryClip(clip);
            }
        };

        qqField = new InputField(getContext())
                .icon(getDrawable("qq.png"), dp(25), dp(25))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .actionButton("点击复制", 0, copyListener)
                .build();
        qqField.setTextSize(dp(6)); // 文字减小
        qqField.setTextColor(Color.parseColor("#474747"));
        // Made read-only, so the shown number can be copied but not changed.
        qqField.setEditable(false);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(40));
        linearLayoutParams.setMargins(dp(20), dp(8), dp(20), 0);

        rootLayout.addView(qqField, linearLayoutParams);
    }

    @Override
    public boolean isCloseable() {
        return false;
    }
}
