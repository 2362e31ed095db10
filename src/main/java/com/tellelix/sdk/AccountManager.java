/*
 * Implements the login panel's callbacks: each entry point checks its inputs, shows a toast when
 * they fail, and otherwise hands the request to a static API class together with one of the
 * handler fields. The handlers update the LoginView, store results in loginInfo, payResult and
 * MidCache, and pass login, real-name and exit results on to the channel API's handlers. Payment
 * runs in order: pay stores the order and the caller's handler, createOrderHandler keeps the
 * server order in payResult, and the cashier requests and payment checks then read its oid.
 * Customer service fills the Unicorn user info from cached config and event data.
 */
package com.tellelix.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.LoadingDialog;
import com.tellelix.common.MidBaseChannelApi;
import com.tellelix.common.MidCache;
import com.tellelix.common.Utils;
import com.tellelix.entity.MidConfig;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.sdk.api.AccountApi;
import com.tellelix.sdk.core.AuthRecord;
import com.tellelix.sdk.api.LoginApi;
import com.tellelix.sdk.api.OrderApi;
import com.tellelix.sdk.api.PasswordApi;
import com.tellelix.sdk.api.PhoneCodeApi;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.entity.MidNotice;
import com.tellelix.sdk.limit.UnderAgeLimit;
import com.tellelix.sdk.ui.LoginView;
import com.tellelix.sdk.route.IdFactory;
import com.tellelix.sdk.util.IdCardValidator;
import com.tellelix.sdk.resource.ResourceHelper;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理
 */
public class AccountManager implements IdFactory.LoginCallbacks {

    /**
     * Used to build the dialog and its text view, to look up resource strings and to open the
     * customer service activity.
     */
    private Context context;

    LoginView loginView;

    /**
     * Holds the last result from loginHandler, failed results included, or from a successful bind
     * login. realNameHandler writes the ID status and age into it.
     */
    MidLoginInfo loginInfo;
    MidBaseChannelApi channelApi;
    /**
     * Receives loginResult from flushPendingLogin. A null callback makes the flush clear the flag
     * without reporting anything.
     */
    IMidApiHandler<MidLoginResult> loginCallback;

    MidLoginResult loginResult;
    /**
     * Set true by autoLogin and set false by each manual login or register entry point before its
     * request goes out.
     */
    boolean autoLoginMode = false;
    /**
     * While true, flushPendingLogin reports loginResult once after a successful real-name check,
     * then clears the flag.
     */
    boolean loginPending = false;

    //region api handlers

    private final IMidApiHandler<MidResult> bindAccountHandler = new IMidApiHandler<MidResult>() {
        @Override
        public void onResult(MidResult result) {
            // A nonzero ret shows the server's message as a toast. Success lets the view react to
            // the bound account.
            if (result.ret == 0) {
                loginView.onAccountBound();
            } else {
                LoadingDialog.showToast(result.msg);
            }
        }
    };

    private final IMidApiHandler<MidNotice> noticeHandler = new IMidApiHandler<MidNotice>() {
        @Override
        public void onResult(MidNotice result) {
            String msg = "";
            if (result.ret == 0) {
                // The notice is shown only when the server marks it for display and the text is
                // non-empty. The early return skips the toast at the end. Every other case shows a
                // toast with either the fixed no-notice text or the server's error message.
                if(result.showNotice == 1 && !TextUtils.isEmpty(result.noticeStr)){
                    loginView.showNotice(result.noticeStr);
                    return;
                }else{
                    msg = "暂无公告";
                }
            } else {
                msg = result.msg;
            }
            LoadingDialog.showToast(msg);
        }
    };

    private final IMidApiHandler<MidResult> alipayCashierHandler = new IMidApiHandler<MidResult>() {
        @Override
        public void onResult(MidResult result) {
            // The same msg field is passed to the view as cashier data on success and shown as
            // error text on failure.
            if (result.ret == 0) {
                loginView.showAlipayCashier(result.msg);
            } else {
                LoadingDialog.showToast(result.msg);
            }
        }
    };

    private final IMidApiHandler<MidResult> weixinCashierHandler = new IMidApiHandler<MidResult>() {
        @Override
        public void onResult(MidResult result) {
            if (result.ret == 0) {
                loginView.showWeixinCashier(result.msg);
            } else {
                LoadingDialog.showToast(result.msg);
            }
        }
    };

    private MidOrderResult pendingOrder;

    /**
     * Stores the created order in payResult, which payByAlipay, payByWeixin and the continue dialog
     * read later. Reads pendingOrder, so pay must set it before the request. Price is divided by
     * 100, e.g. 600 becomes 6.0.
     */
    private final IMidApiHandler<com.tellelix.sdk.entity.MidOrderResult> createOrderHandler = new IMidApiHandler<com.tellelix.sdk.entity.MidOrderResult>() {
        @Override
        public void onResult(com.tellelix.sdk.entity.MidOrderResult result) {
            if (result.ret == 0) {
                AccountManager.this.payResult = result;

                loginView.onOrderCreated();
                loginView.showPayInfo(pendingOrder.payParams.productName,result.price / 100d,result.type);
            } else {
                LoadingDialog.showToast(result.msg);
            }
        }
    };

    private final IMidApiHandler<MidResult> verifyPhoneHandler = new IMidApiHandler<MidResult>() {
        @Override
        public void onResult(MidResult result) {
            // On success the panel closes after a short confirmation toast, and on failure it
            // stays open.
            if (result.ret == 0) {
                LoadingDialog.showToast("成功");
                loginView.closePanel();
            } else {
                LoadingDialog.showToast(result.msg);
            }
        }
    };

    private final IMidApiHandler<MidRealNameResult> realNameHandler = new IMidApiHandler<MidRealNameResult>() {
        @Override
        public void onResult(MidRealNameResult result) {
            if (result.ret == 0) {

                // Status 1 gets a fixed notice that verification is still in progress and must be
                // redone at the next login. Any other successful status shows the server's
                // message.
                LoadingDialog.showToast(result.status == 1 ? "认证中，下一次登录需要重新认证。" : result.msg);

                // Caches the whole result under the key mid_real_name_info.
                MidCache.setCache("mid_real_name_info", result);
                loginView.closePanel();

                // With no login on record, the ID status is not copied and the age limit is not
                // started, but the pending login is still flushed.
                final MidLoginInfo info = loginInfo;
                if (info != null) {
                    info.hasIdAuth = result.hasIdAuth;
                    info.age = result.age;

                    UnderAgeLimit.getInstance().startLimit(loginInfo);
                }

                // Runs after the age limit has been restarted with the new age, so a held login
                // result is released only once verification succeeds.
                flushPendingLogin();
            } else {
                LoadingDialog.showToast(result.msg);
            }
            // The channel's real-name handler receives the result on both success and failure.
            channelApi.getRealNameApiHandler().onResult(result);
        }
    };

    private final IMidApiHandler<MidResult> registerHandler = new IMidApiHandler<MidResult>() {
        @Override
        public void onResult(MidResult result) {
            // Failures show no toast here. Success refreshes both the login and account state in
            // the view.
            if (result.ret == 0) {
                loginView.onRegisterSuccess();

                loginView.refreshLoginState();
                loginView.refreshAccountState();
            }
        }
    };

    private final IMidApiHandler<MidResult> sendCodeHandler = new IMidApiHandler<MidResult>() {
        @Override
        public void onResult(MidResult result) {
            // Only success reaches the view, so it can start its countdown or next step. Failures
            // are not shown.
            if (result.ret == 0) {
                loginView.onCodeSent();
            }
        }
    };

    private final IMidApiHandler<MidLoginInfo> bindLoginHandler = new IMidApiHandler<MidLoginInfo>() {
        @Override
        public void onResult(MidLoginInfo result) {
            // Used for bizType 2. It upgrades the current account and replaces loginInfo only on
            // success, so a failed attempt keeps the previous login info.
            if (result.ret == 0) {
                AuthRecord.onLoginSuccess();

                loginView.closePanel();
                loginView.refreshLoginState();
                loginView.refreshAccountState();

                LoadingDialog.showToast("转正成功");

                loginInfo = result;

                // A positive idAuth means the account still needs real-name verification, so the
                // view asks for it.
                if (result.idAuth > 0) {
                    loginView.onIdAuthRequired();
                }
            } else {
                LoadingDialog.showToast(result.msg);
            }
        }
    };

    private final IMidApiHandler<MidLoginInfo> loginHandler = new IMidApiHandler<MidLoginInfo>() {
        @Override
        public void onResult(MidLoginInfo result) {
            // Stored before ret is checked, so loginInfo holds failed results as well.
            loginInfo = result;
            if (result.ret == 0) {
                AuthRecord.onLoginSuccess();

                loginView.closePanel();

                loginView.refreshLoginState();
                loginView.refreshAccountState();
                loginView.onLoginSuccess();

                // Starts the under-age limit with the fresh login info on each successful login.
                UnderAgeLimit.getInstance().startLimit(result);
            } else {
                // A banned account gets a dialog built from result.time instead of the toast.
                if (result.ret == -1802) {//用户账号已封禁
                    showSealedTime(result.time);
                } else {
                    LoadingDialog.showToast(result.msg);
                }

                loginView.onLoginFailed();
            }
            // The channel's login handler receives every result, successful or not.
            channelApi.getLoginApiHandler().onResult(result);
        }
    };

//endregion

    AccountManager(Context context) {
        this.context = context;
    }

    /** The notice, asked for once the login's token is through. */
    void requestNotice() {
        AccountApi.notice(noticeHandler);
    }

    /**
     * Optional keys are left out instead of being written empty. hidden is added only when true,
     * index only when it is zero or more, and label and href only when non-empty. For example,
     * index -1 leaves out index while index 0 keeps it. A JSONException returns the item as filled
     * so far.
     */
    private JSONObject buildField(String key, Object value,
                                  boolean hidden, int index, String label, String href) {
        JSONObject item = new JSONObject();
        try {
            item.put("key", key);
            item.put("value", value);
            if (hidden) {
                item.put("hidden", true);
            }
            if (index >= 0) {
                item.put("index", index);
            }
            if (!TextUtils.isEmpty(label)) {
                item.put("label", label);
            }
            if (!TextUtils.isEmpty(href)) {
                item.put("href", href);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    private void showSealedTime(int seconds) {
        final int day = seconds / 1440;
        final int hour = seconds / 60 - day * 24;
        final int min = seconds % 60;

        // Fills the sealed_tips format string with the day, hour and minute values, in that order,
        // under the warning title.
        LoadingDialog.showMessageDialog(
                ResourceHelper.getInstance(context).getString("warning"),
                String.format(ResourceHelper.getInstance(context).getString("sealed_tips"), day, hour, min));
    }

    /**
     * The flag is cleared before the callback runs, so a second real-name success cannot report
     * the same result twice.
     */
    private void flushPendingLogin() {
        if (loginPending) {
            loginPending = false;

            if (loginCallback != null) {
                loginCallback.onResult(loginResult);
            }
        }
    }

    @Override
    public void verifyRealName(String name, String idNumber) {
        // Emptiness is checked before the ID number format, so an empty ID gets the empty-field
        // toast and not the invalid-ID toast.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            LoadingDialog.showToast("姓名/身份证不能为空");
        } else if (IdCardValidator.isValid(idNumber)) {
            AccountApi.verifyRealName(name, idNumber, realNameHandler);
        } else {
            LoadingDialog.showToast("身份证号无效");
        }
    }

    @Override
    public void sendBindCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            LoadingDialog.showToast("手机号不能为空");
        } else {
            PhoneCodeApi.sendBindCode(phone, sendCodeHandler);
        }
    }

    @Override
    public void verifyPhone(String phone, String verifyCode) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            LoadingDialog.showToast("手机号/验证码不能为空");
        } else {
            AccountApi.verifyPhone(phone, verifyCode, verifyPhoneHandler);
        }
    }

    @Override
    public void sendUnbindCode(String phone) {
        PhoneCodeApi.sendUnbindCode(phone, sendCodeHandler);
    }

    @Override
    public void autoLogin() {
        // Marks the login as automatic before the request. The result goes through the same
        // loginHandler as a manual login.
        autoLoginMode = true;
        LoginApi.autoLogin(loginHandler);
    }

    @Override
    public void registerWithConfirm(String account, String pwd, String pwdConfirm, int bizType) {
        // Checks run in this order: empty fields, then password length (4 to 16 characters
        // inclusive, so 3 is rejected and 16 is accepted), then whether the confirmation matches.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            LoadingDialog.showToast("用户名/密码不能为空");
        } else if (pwd.length() < 4 || pwd.length() > 16) {
            LoadingDialog.showToast("密码必须在4-16之间");
        } else if (pwd.equals(pwdConfirm)) {
            autoLoginMode = false;

            boolean isRegister = false;
            IMidApiHandler<MidLoginInfo> handler = null;
            // bizType 0 is a plain login, 1 registers and logs in, and 2 registers through
            // bindLoginHandler to upgrade the current account. Any other value sends no request
            // and shows no toast.
            switch (bizType) {
                case 0:
                    handler = loginHandler;
                    break;
                case 1:
                    handler = loginHandler;
                    isRegister = true;
                    break;
                case 2:
                    handler = bindLoginHandler;
                    isRegister = true;
                    break;
            }
            if (handler != null) {
                PasswordApi.accountLogin(account, pwd, isRegister, handler);
            }
        } else {
            LoadingDialog.showToast("两次密码输入不一致");
        }
    }

    @Override
    public void loginByAccount(String account, String pwd) {
        // Cleared before validation, so even a rejected attempt with empty fields leaves auto mode
        // off.
        autoLoginMode = false;

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            LoadingDialog.showToast("账号或密码不能为空");
        } else {
            LoginApi.loginByAccount(account, pwd, loginHandler);
        }
    }

    @Override
    public void sendResetCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            LoadingDialog.showToast("手机号不能为空");
        } else {
            PhoneCodeApi.sendResetCode(phone, sendCodeHandler);
        }
    }

    @Override
    public void exitGame() {
        // No request is made. A success result is built here and handed straight to the channel's
        // exit handler.
        MidResult result = new MidResult();
        result.ret = 0;
        channelApi.getExitApiHandler().onResult(result);
    }

    @Override
    public void login(String account, String pwd, String verifyCode, int bizType) {
        // An empty field, or a password outside 4 to 16 characters, leaves its message in msg for
        // the toast at the end.
        String msg = "";
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(pwd)) {
            msg = "手机号/验证码/密码不能为空";
        } else if (pwd.length() < 4 || pwd.length() > 16) {
            msg = "密码必须在4-16之间";
        } else {
            autoLoginMode = false;

            boolean isRegister = false;
            IMidApiHandler<MidLoginInfo> handler = null;
            switch (bizType) {
                case 0:
                    handler = loginHandler;
                    break;
                case 1:
                    handler = loginHandler;
                    isRegister = true;
                    break;
                case 2:
                    handler = bindLoginHandler;
                    isRegister = true;
                    break;
            }
            if (handler != null) {
                PasswordApi.phoneLogin(account, pwd, verifyCode, isRegister, handler);
            }

            // A valid request returns here so that no toast with an empty message is shown.
            return;
        }
        LoadingDialog.showToast(msg);
    }

    @Override
    public void register(String account, String verifyCode, String pwd) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(pwd)) {
            LoadingDialog.showToast("用户名/验证码/密码不能为空");
        } else if (pwd.length() < 4 || pwd.length() > 16) {
            LoadingDialog.showToast("密码必须在4-16之间");
        } else {
            // Uses registerHandler, which only refreshes the view and does not store login info or
            // start the age limit.
            PasswordApi.register(account, pwd, verifyCode, registerHandler);
        }
    }

    @Override
    public void sendRegisterCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            LoadingDialog.showToast("手机号/用户名不能为空");
        } else {
            PhoneCodeApi.sendRegisterCode(phone, sendCodeHandler);
        }
    }

    @Override
    public void bindAccount(String phone, String verifyCode) {
        AccountApi.bindAccount(phone, verifyCode, bindAccountHandler);
    }

    @Override
    public void showContinueDialog(final int type) {
        // The confirm button asks the server whether the order in payResult has been paid, and the
        // answer goes to the handler given to pay. Type 0 checks Alipay, type 1 checks WeChat, and
        // any other type does nothing. The dialog cannot be cancelled, so the confirm button is
        // its only way out.
        final TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.BLACK);
        tv.setText("\n继续游戏！");

        final LoadingDialog.ConfirmDialog dialog = new LoadingDialog.ConfirmDialog(context, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setCancelable(false);
        dialog.setView(tv);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (type == 0) {
                    OrderApi.checkAlipayPayment(payResult.oid, payCallback);
                } else if (type == 1) {
                    OrderApi.checkWeixinPayment(payResult.oid, payCallback);
                }
            }
        });
        dialog.applyFullScreen();
        // The 240 by 120 dp size is applied after applyFullScreen, converted to pixels for this
        // context's density.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = Utils.dpToPx(context, 240);
        params.height = Utils.dpToPx(context, 120);
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void openCustomerService() {
        // Does nothing unless a MidConfig is cached under mid_config_info. Its midId is passed to
        // the consult source.
        MidConfig midConfig = MidCache.getCache("mid_config_info", MidConfig.class);
        if (null != midConfig) {
            ConsultSource source = new ConsultSource(null, midConfig.midId, "custom information string");
            Unicorn.openServiceActivity(context, "联系客服", source);

            MidEventParams eventInfo = MidCache.getCache("mid_event_info", MidEventParams.class);
            // Stay empty when no event info is cached, so both fields are still sent with empty
            // values.
            String roleName = "";
            String serverName = "";
            if (eventInfo != null) {
                roleName = eventInfo.roleName;
                serverName = eventInfo.serverName;
            }

            // The role field has index -1, so it carries no index key, while the server field has
            // index 0.
            JSONObject roleField = buildField("real_name", roleName, false, -1, "角色名", null);
            JSONObject serverField = buildField("ServerName", serverName, false, 0, "区服", null);
            JSONArray fields = new JSONArray();
            try {
                fields.put(0, roleField);
                fields.put(1, serverField);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Serialized to a JSON array string of the two fields, which becomes the user info's
            // data.
            final String userInfo = fields.toString();

            YSFUserInfo ysfUserInfo = new YSFUserInfo();
            // With no login on record, the user id is null.
            ysfUserInfo.userId = loginInfo == null ? null : loginInfo.uid;
            ysfUserInfo.authToken = "auth-token-from-user-server";
            ysfUserInfo.data = userInfo;
            Unicorn.setUserInfo(ysfUserInfo);
        }
    }

    @Override
    public void closeBindPanel() {
        loginView.closePanel();
    }

    @Override
    public void closeLoginPanel() {
        loginView.closePanel();
    }

    @Override
    public void payByAlipay() {
        // Uses the order id that createOrderHandler stored in payResult, so it depends on pay
        // having completed first.
        OrderApi.requestAlipayCashier(payResult.oid, alipayCashierHandler);
    }

    @Override
    public void payByWeixin() {
        // Requests the WeChat cashier for the same stored order. weixinCashierHandler passes the
        // server's msg to the view.
        OrderApi.requestWeixinCashier(payResult.oid, weixinCashierHandler);
    }

    /**
     * Set by pay and used for the payment-check results from the continue dialog.
     */
    private IMidApiHandler<MidResult> payCallback;

    /**
     * Holds the server's order as stored by createOrderHandler. Its oid keys the cashier and
     * payment-check requests.
     */
    private com.tellelix.sdk.entity.MidOrderResult payResult;

    /**
     * Both fields are set before the create request goes out, because createOrderHandler reads
     * pendingOrder and later payment checks report to payCallback. A second pay call replaces
     * both.
     */
    public void pay(MidOrderResult result,IMidApiHandler<MidResult> handler){
        pendingOrder = result;
        payCallback = handler;
        OrderApi.createOrder(result, createOrderHandler);
    }

    @Override
    public void showMainPanel() {
        loginView.showMainPanel();
    }
}
