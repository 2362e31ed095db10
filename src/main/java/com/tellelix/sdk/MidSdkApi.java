/*
 * Channel adapter that builds an account manager and a login view, links them, and then checks
 * payment, exit, logout and token handling against the cached real-name record and the login
 * info's identity-auth fields. Because nearly every handler reads mAccountManager or mLoginView,
 * _init must run first; init does that, installs the age-limit listener and reports success.
 * isRecharge filters minors' payments by age bracket. onToken holds back the token result of an
 * unverified account in the account manager until verification finishes.
 */
package com.tellelix.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tellelix.api.ActivationHelper;
import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.LoadingDialog;
import com.tellelix.common.MidBaseChannelApi;
import com.tellelix.common.MidCache;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.sdk.core.AuthRecord;
import com.tellelix.sdk.core.SdkBootstrap;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.entity.SdkContextInitializer;
import com.tellelix.sdk.limit.AgeLimitListener;
import com.tellelix.sdk.limit.UnderAgeLimit;
import com.tellelix.sdk.ui.LoginView;

public final class MidSdkApi extends MidBaseChannelApi {

    /**
     * Both callbacks cancel the shared under-age timer first, so it cannot fire again while the
     * exit dialog or the tourist time-up panel is showing.
     */
    private final AgeLimitListener limitListener = new AgeLimitListener() {
        @Override
        public void onLimitExit(String message) {
            UnderAgeLimit.getInstance().cancelTimer();
            LoadingDialog.showExitDialog(message, getExitApiHandler());
        }

        @Override
        public void onLimitReached() {
            UnderAgeLimit.getInstance().cancelTimer();
            mLoginView.showTouristTimeUp();
        }
    };

    private AccountManager mAccountManager;
    private LoginView mLoginView;

    @Override
    public void _init(Context context) {
        SdkContextInitializer.initialize(context);

        mAccountManager = new AccountManager(context);
        // These back-references let the manager reach this API and the view, and the view is built
        // after the manager because its constructor takes the manager.
        mAccountManager.channelApi = this;

        mLoginView = new LoginView(context, mAccountManager);
        mAccountManager.loginView = mLoginView;
    }

    @Override
    public void init(Context context) {
        _init(context);

        MidResult result = new MidResult();
        result.ret = 0;

        UnderAgeLimit.setListener(limitListener);

        SdkBootstrap.start();
        // There is no failure path in init: the handler always receives ret 0.
        getInitApiHandler().onResult(result);
    }

    @Override
    public boolean isRecharge(MidPayParams payParams) {
        // With no cached record, or an age of 18 or more, the payment is allowed without any
        // check.
        MidRealNameResult result = MidCache.getCache(
                "mid_real_name_info", MidRealNameResult.class);
        // Minors are subject to real-name checks and per-payment recharge limits by age
        if (result != null && result.age < 18) {
            // For an identity-auth account, auto-login mode only shows a notice, while a record
            // with hasIdAuth 0 clears any pending login and opens the verification panel. Either
            // branch blocks the payment before the age brackets are tested.
            if (mAccountManager.loginInfo != null && mAccountManager.loginInfo.idAuth > 0) {
                if (mAccountManager.autoLoginMode) {
                    mLoginView.showRealNameNotice();
                    return false;
                } else if (result.hasIdAuth == 0) {
                    mAccountManager.loginPending = false;
                    mLoginView.showRealNamePanel();
                    return false;
                }
            }

            // Brackets are tested youngest first. Age 12 paying 60 fails the second test, age 17
            // paying 80 passes all three, and age 17 paying 120 fails the third.
            if (result.age < 8) {
                LoadingDialog.showToast("未满8周岁用户不能充值");
                return false;
            } else if (result.age < 16 && payParams.price > 50D) {
                LoadingDialog.showToast("8周岁以上未满16周岁用户，单次充值上限50元人民币");
                return false;
            } else if (payParams.price > 100D) {
                LoadingDialog.showToast("16周岁以上未满18周岁用户，单次充值上限100元人民币");
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean onConfirmExit() {
        MidLoginInfo loginInfo = mAccountManager.loginInfo;
        // Saves the auth record of a verified login; the game ends either way, so it returns
        // false.
        if (loginInfo == null || loginInfo.idAuth <= 0) {
            return false;
        }

        // A new auth with no user name is saved by uid alone; otherwise a new auth with hasIdAuth
        // 1 is saved through the named variant.
        if (TextUtils.isEmpty(loginInfo.userName) && mAccountManager.loginInfo.isNewIdAuth) {
            AuthRecord.saveAuthWithoutName(mAccountManager.loginInfo.uid);
            return false;
        } else if (mAccountManager.loginInfo.hasIdAuth == 1 && mAccountManager.loginInfo.isNewIdAuth) {
            AuthRecord.saveAuthWithName(mAccountManager.loginInfo.uid);
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onEvent(MidEventParams eventParams) {
        if (eventParams.type == 1) {
            ActivationHelper.doNothing();
        }
    }

    @Override
    public void onExit() {
        LoadingDialog.showExitConfirm(getExitApiHandler());
    }

    @Override
    public void onLogin() {
        mLoginView.startLogin();
    }

    @Override
    public void onLogout() {
        MidResult result = new MidResult();
        result.ret = 0;
        mLoginView.clearLoginState();

        // The logout handler hears of success, and the timer is cancelled, before and regardless
        // of whether anyone was logged in.
        getLogoutApiHandler().onResult(result);
        UnderAgeLimit.getInstance().cancelTimer();

        if (mAccountManager.loginInfo == null) {
            return;
        }
        // This follows onConfirmExit's name/no-name split to remove the saved record of a new
        // auth. loginInfo is then dropped, so later checks treat the user as logged out.
        if (TextUtils.isEmpty(mAccountManager.loginInfo.userName) && mAccountManager.loginInfo.isNewIdAuth) {
            AuthRecord.clearAuthWithoutName(mAccountManager.loginInfo.uid);
        } else if (mAccountManager.loginInfo.isNewIdAuth) {
            AuthRecord.clearAuthWithName(mAccountManager.loginInfo.uid);
        }

        mAccountManager.loginInfo = null;
    }

    @Override
    public void onPay(MidOrderResult orderResult) {
        mAccountManager.pay(orderResult, getPayApiHandler());
    }

    @Override
    public void onRealName() {
        // The panel opens only for an identity-auth account whose cached record exists with
        // hasIdAuth 0; any other account falls back to the base class behaviour.
        if (mAccountManager.loginInfo != null && mAccountManager.loginInfo.idAuth > 0) {
            MidRealNameResult result = MidCache.getCache(
                    "mid_real_name_info", MidRealNameResult.class);
            if (result == null || result.hasIdAuth != 0) {
                return;
            }

            mLoginView.showRealNamePanel();
        } else {
            super.onRealName();
        }
    }

    @Override
    public boolean onToken(final MidLoginResult loginResult, IMidApiHandler<MidLoginResult> callback) {
        MidLoginInfo loginInfo = mAccountManager.loginInfo;
        if (loginInfo != null) {
            // Identity-auth accounts that are not yet verified and are outside auto-login get the
            // prompt, and its button opens the verify view.
            if (loginInfo.idAuth > 0 && loginInfo.hasIdAuth == 0 && !mAccountManager.autoLoginMode) {
                LoadingDialog.showMessageDialogWithListener("实名提示", "根据国家相关规定，未实名认证的玩家只能体验1小时游戏内"
                                + "容，为保障您的权益，请实名认证。",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mLoginView.showRealNameVerify();
                            }
                        });
                // Asked for once the prompt is posted, so the notice's answer shows over it.
                mAccountManager.requestNotice();

                // Login result is held back until real-name verification finishes
                mAccountManager.loginResult = loginResult;
                mAccountManager.loginCallback = callback;
                mAccountManager.loginPending = true;

                // False tells the caller the result is held for later, while the final true lets
                // the token pass at once.
                return false;
            } else if (!mAccountManager.autoLoginMode && TextUtils.isEmpty(mAccountManager.loginInfo.phone)) {
                // An account with no phone outside auto-login gets the bind-phone panel, but its
                // token still passes.
                mLoginView.showBindPhonePanel();
            }
            mAccountManager.requestNotice();
        }

        return true;
    }

}
