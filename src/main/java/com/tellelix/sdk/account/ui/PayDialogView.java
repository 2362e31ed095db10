/*
 * Builds a 350x300dp payment-method dialog with a header for product and amount, a close icon, a
 * grey prompt strip and a vertical list of payment options. Callers use the PaymentPage methods in
 * order: getView builds the layout, setChannel fills the list from a bit mask, and setAmount
 * writes the header. Both setters return this, so they can be chained. Unlike the other pages
 * here, isCloseable returns true.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.PaymentPage;
import com.tellelix.sdk.route.IdFactory;

public class PayDialogView extends BasePageView implements PaymentPage {
    private LinearLayout root;

    private LinearLayout methodList;
    private TextView productText;

    public PayDialogView(Context context) {
        super(context);
    }

    /**
     * Nothing is added before the list exists. Each option is a 350x70dp clickable block whose
     * whole background is the named drawable.
     */
    private void addPayOption(int id, String drawableName) {
        if (methodList == null) {
            return;
        }
        LinearLayout item = new LinearLayout(getContext());
        item.setBackgroundColor(Color.BLUE);
        item.setBackground(getDrawable(drawableName));
        item.setGravity(Gravity.CENTER);
        item.setClickable(true);
        item.setId(id);
        item.setLayoutParams(new ViewGroup.LayoutParams(dp(350), dp(70)));

        item.setFocusable(true);
        item.setOnClickListener(getClickListener());
        methodList.addView(item);
    }

    private void buildHeader() {
        RelativeLayout header = new RelativeLayout(getContext());
        header.setLayoutParams(new ViewGroup.LayoutParams(-1, dp(60)));
        productText = new TextView(getContext());
        productText.setTextColor(Color.BLACK);
        productText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        productText.setGravity(Gravity.CENTER);
        header.addView(productText, new ViewGroup.LayoutParams(-1, dp(60)));

        ImageView close = new ImageView(getContext());
        close.setId(IdFactory.closeId());
        close.setOnClickListener(getClickListener());
        close.setImageDrawable(getDrawable("yyb_close.png"));
        // The large left padding pushes the close image toward the right end of the header, since
        // RelativeLayout places it at the left edge by default.
        close.setPadding(dp(320), dp(10), dp(10), dp(10));
        header.addView(close);
        root.addView(header);

        LinearLayout hints = new LinearLayout(getContext());
        hints.setBackgroundColor(0xFFDBDBDB);
        hints.setLayoutParams(new ViewGroup.LayoutParams(-1, dp(20)));
        TextView hintText = new TextView(getContext());
        hintText.setTextColor(Color.GRAY);
        hintText.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(-1, -1)));
        hintText.setText("       请选择支付方式:");
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hints.addView(hintText);
        root.addView(hints);
    }

    private void buildMethodList() {
        methodList = new LinearLayout(getContext());
        methodList.setOrientation(LinearLayout.VERTICAL);
        methodList.setGravity(Gravity.CENTER);
        methodList.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        root.addView(methodList);
    }

    private void buildLayout() {
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new FrameLayout.LayoutParams(dp(350), dp(300)));
        root.setBackground(BasePage.createRoundRect(0xfff7f7f7, 20));
        buildHeader();
        buildMethodList();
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
        return true;
    }

    @Override
	public PayDialogView setChannel(int code){
		// methodList is cleared without a null check, so getView must run first. Clearing first
		// lets a repeated call replace the options rather than append to them.
		methodList.removeAllViews();
        //添加所选支付方式
		if((code>>0&0x1) == 1){
			addPayOption(0,"");
		}
		if((code>>1&0x1) == 1){
			addPayOption(0,"");
		}
		if((code>>2&0x1) == 1){
			addPayOption(0,"");
		}
		if((code>>5&0x1) == 1){
			addPayOption(IdFactory.alipayId(),"alipay.png");
		}
		if((code>>6&0x1) == 1){
			addPayOption(IdFactory.wechatPayId(),"wxpay.png");
		}
		return this;
	}
	
	@Override
	public PayDialogView setAmount(String name , double monety){
		// Before getView, productText is null and the call does nothing. For name "Gem" and 6.0,
		// the header shows the name label and "Gem", a line break, then the amount label and
		// "6.0元".
		if(productText != null){
			StringBuffer sb = new StringBuffer("商品名称:").append(name).append("\n金        额:  ").append(monety).append("元");
			productText.setText(sb);
		}
		return this;
	}
}
