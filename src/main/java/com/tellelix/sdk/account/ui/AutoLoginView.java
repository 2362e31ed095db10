/*
 * Shows an automatic login notice with a message line, a countdown starting at 3 seconds and a
 * switch-account button. The message and the account arrive through onMessage under keys 5 and 2
 * and are read back through getFieldValue, which also always answers "true" for key 9. Message key
 * 268435458 starts a new MidCountDownTimer. When the timer finishes, its callback fires the shared
 * click listener with the countdown view, so the login goes ahead as if that view had been tapped.
 * The switch button stops the timer first and then forwards its own tap.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellelix.common.MidCountDownTimer;
import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;

/**
 * 自动登录页面（倒计时后自动登录）
 */
public class AutoLoginView extends BasePageView {
    private LinearLayout rootLayout;
    /**
     * Stays null until the first startCountdown call.
     */
    private MidCountDownTimer countDown; // 定时器
    private TextView messageView; // 提示消息
    private TextView countdownView; // 倒记时
    /**
     * Can be set before the layout exists. addMessage copies it into messageView when the layout
     * is built, and after that onMessage updates the view directly.
     */
    private String message; // 提示消息
    private String account; // 账号

    @Override
    public String getValue(int key) {
        if(key == 1){
            return message;
        }else if(key == 2){
            return account;
        }else if(key == 9){
            return "true"; // 是否自动登录
        }else{
            return null;
        }
    }

    /**
     * 构造方法
     * @param context
     */
    public AutoLoginView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (rootLayout == null) {
            buildRootLayout();
        }
        return rootLayout;
    }

    // 创建登录面板
    private void buildRootLayout() {
        rootLayout = new LinearLayout(this.getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The width is fixed at 330 dp and the height wraps the three rows.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(dp(330), ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setBackground(BasePage.createRoundRect(0xfff7f7f7, 20));
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setPadding(0, 30, 0, 30);

        addMessage();
        addStatusRow();
        addSwitchAccountButton();
    }

    // 添加消息
    private void addMessage() {
        messageView = new TextView(getContext());
        messageView.setText(this.message);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);

        rootLayout.addView(messageView);
    }

    /**
     * 添加状态行
     */
    private void addStatusRow() {
        LinearLayout rowPanel = new LinearLayout(getContext());
        rowPanel.setOrientation(LinearLayout.HORIZONTAL);
        rowPanel.setGravity(Gravity.CENTER);

        // 待提示文字
        TextView tipsTextView = new TextView(getContext());
        tipsTextView.setText("游戏自动登录中");
        tipsTextView.setTextColor(0xffa8a8a8);
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        rowPanel.addView(tipsTextView);

        // 倒计时器
        countdownView = new TextView(getContext());
        // Starts at "3秒" to match the 3000 ms timer; onTick rewrites the label on each tick.
        countdownView.setText("3秒");
        countdownView.setTextColor(0xffa8a8a8);
        countdownView.setBackgroundDrawable(BasePage.createStrokeRect(getContext(),
                0, 0xffdedede, 1, 0));
        countdownView.setPadding(dp(5),0,dp(5),0);
        // Registered with the account action id so that onFinish can pass this view to the click
        // listener as the automatic login trigger.
        countdownView.setId(IdFactory.registerLoginByAccountAction());

        rowPanel.addView(countdownView);

        rootLayout.addView(rowPanel);
    }

    // 添加按钮
    private void addSwitchAccountButton(){
        TextView buttonView = new TextView(getContext());
        buttonView.setPadding(dp(10),dp(5),dp(10),dp(5));
        buttonView.setText("更换账号");
        buttonView.setTextColor(Color.WHITE);
        buttonView.setGravity(Gravity.CENTER);

        StateListDrawable stateListDrawable = BasePage.createSelector(
                BasePage.createRoundRect(0x55ef0707, 7), BasePage.createRoundRect(0xffef0707, 10));
        buttonView.setBackground(stateListDrawable);
        buttonView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Cancels the countdown first, then forwards the tap with this button's
                // switch-account id.
                AutoLoginView.this.stopCountdown();
                AutoLoginView.this.getClickListener().onClick(v);
            }
        });

        buttonView.setId(ActionRouter.registerSwitchAccountAction());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.topMargin = 40;

        rootLayout.addView(buttonView, params);
    }

    // 启动计时器
    private void startCountdown() {
        // Does nothing until the layout exists. An earlier timer is cancelled before the new one
        // replaces it, and the label is reset to 3 seconds.
        if(countdownView != null){
            if(countDown != null){
                countDown.cancel(); // 取消
            }
            // Runs 3000 ms in 1000 ms steps. A tick with 2600 ms left shows 2600 / 1000 = 2 by
            // integer division, so the label counts down in whole seconds.
            countDown = new MidCountDownTimer(3000, 1000, new CountDownCallback(this));
            countdownView.setText("3秒");
            countDown.start();
        }
    }

    // 停止计时器
    private void stopCountdown() {
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @Override
    public void onMessage(int key, Object parms) {
        // Key 5 sets the message, key 2 sets the account and key 268435458 starts the countdown.
        // Any other key is ignored.
        if(key == 5){
            this.message = parms.toString();
            // 重新设置文字
            if(messageView != null){
                messageView.setText(this.message);
            }
        }else if(key == 2){
            this.account = parms.toString();
        }else if(key == 268435458){
            this.startCountdown();
        }
    }

    @Override
    public boolean isCloseable() {
        return false;
    }

    /**
     * Keeps an explicit reference to the view and rewrites its countdown label on each tick.
     * onCancel does nothing.
     */
    private class CountDownCallback implements MidCountDownTimer.TickListener{
        private AutoLoginView owner;

        public CountDownCallback(AutoLoginView owner){
            this.owner = owner;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(owner.countdownView != null){
                owner.countdownView.setText((millisUntilFinished/1000) + "秒");
            }
        }

        @Override
        public void onFinish() {
            // Clicking through with countdownView sends the account action id, so the shared
            // listener handles the finished countdown like a login tap.
            owner.getClickListener().onClick(owner.countdownView);
        }
    }

}
