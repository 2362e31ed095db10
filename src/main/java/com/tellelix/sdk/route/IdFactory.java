/*
 * Keeps one static registry of action handlers keyed by small integers, each turning an action
 * into a single LoginCallbacks call with values read from ActionParams. Each register method
 * installs its handler only on its first call and returns the public action code, which is the key
 * plus 0x10000000; dispatch removes that offset to find the handler. Codes below the offset, or
 * whose handler was never registered, are ignored without any callback. Three handlers check a
 * condition first, an agreement flag or a cached password, and show a toast instead of calling
 * back when it fails.
 */
package com.tellelix.sdk.route;

import android.util.SparseArray;

import com.tellelix.common.LoadingDialog;
import com.tellelix.common.MidCache;
import com.tellelix.sdk.entity.MidLoginInfo;

public class IdFactory {
    /**
     * Shared by the whole process and never cleared, so a handler registered once stays in place
     * for every later dispatch.
     */
    private static final SparseArray<ActionHandler> actions = new SparseArray<>();

    public static int registerLoginByAccountAction() {
        // A second call keeps the existing handler and still returns the same code, so calling any
        // register method more than once is harmless.
        if (getAction(1) == null) {
            actions.put(1, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    // Reads value keys 1 and 2 from the params and passes them in that order.
                    callbacks.loginByAccount(params.getValue(1), params.getValue(2));
                }
            });
        }
        // 0x10000001 is 0x10000000 plus the registry key 1 used above; every register method
        // follows this pairing.
        return 0x10000001;
    }

    private static ActionHandler getAction(int id) {
        return actions.get(id, null);
    }

    public static void dispatch(int id, LoginCallbacks callbacks, ActionParams params) {
        // Unknown or unregistered codes give null here and are ignored, so dispatching an action
        // whose register method was never called does nothing.
        ActionHandler action = getActionByCode(id);
        if (action != null) {
            action.execute(callbacks, params);
        }
    }

    public static int registerCloseAndContinueAction() {
        if (getAction(8) == null) {
            actions.put(8, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    // closeLoginPanel always runs before showContinueDialog(0); the continue-dialog
                    // action at key 9 calls only showContinueDialog(1).
                    callbacks.closeLoginPanel();
                    callbacks.showContinueDialog(0);
                }
            });
        }
        return 0x10000008;
    }

    // Action codes are the registry key offset by 0x10000000
    private static ActionHandler getActionByCode(int id) {
        // Example: 0x1000000F maps to key 15, the real-name handler, while a raw 15 is below the
        // offset and returns null instead of reaching that handler.
        if (id < 0x10000000) {
            return null;
        }
        return getAction(id - 0x10000000);
    }

    public static int registerPayByAlipayAction() {
        if (getAction(6) == null) {
            actions.put(6, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.payByAlipay();
                }
            });
        }
        return 0x10000006;
    }

    public static int registerShowMainPanelAction() {
        if (getAction(10) == null) {
            actions.put(10, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.showMainPanel();
                }
            });
        }
        return 0x1000000A;
    }

    public static int registerVerifyRealNameAction() {
        if (getAction(15) == null) {
            actions.put(15, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    // Uses value keys 7 and 8, unlike the neighbouring handlers, which read keys 3
                    // and 4.
                    callbacks.verifyRealName(params.getValue(7), params.getValue(8));
                }
            });
        }
        return 0x1000000F;
    }

    public static int registerVerifyPhoneAction() {
        if (getAction(17) == null) {
            actions.put(17, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    // The same call with the same keys is made by the password action, but only
                    // after it checks the password.
                    callbacks.verifyPhone(params.getValue(3), params.getValue(4));
                }
            });
        }
        return 0x10000011;
    }

    public static int registerCloseLoginPanelAction() {
        if (getAction(11) == null) {
            actions.put(11, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.closeLoginPanel();
                }
            });
        }
        return 0x1000000B;
    }

    public static int registerCustomerServiceAction() {
        if (getAction(19) == null) {
            actions.put(19, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.openCustomerService();
                }
            });
        }
        return 0x10000013;
    }

    public static int registerExitGameAction() {
        if (getAction(12) == null) {
            actions.put(12, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.exitGame();
                }
            });
        }
        return 0x1000000C;
    }

    public static int registerPasswordAction() {
        if (getAction(25) == null) {
            actions.put(25, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    // Calls verifyPhone only when a cached login exists and its password equals
                    // value key 2; a missing cache entry or a mismatch shows the toast instead.
                    MidLoginInfo loginInfo = MidCache.getCache("mid_login_info", MidLoginInfo.class);
                    if (loginInfo != null && loginInfo.password.equals(params.getValue(2))) {
                        callbacks.verifyPhone(params.getValue(3), params.getValue(4));
                    } else {
                        LoadingDialog.showToast("密码错误");
                    }
                }
            });
        }
        return 0x10000019;
    }

    public static int registerBindAccountAction() {
        if (getAction(24) == null) {
            actions.put(24, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    // Same argument keys as the verify-phone action, but it calls bindAccount
                    // instead of verifyPhone.
                    callbacks.bindAccount(params.getValue(3), params.getValue(4));
                }
            });
        }
        return 0x10000018;
    }

    public static int registerSendBindCodeAction() {
        if (getAction(16) == null) {
            actions.put(16, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.sendBindCode(params.getValue(3));
                }
            });
        }
        return 0x10000010;
    }

    public static int registerSendResetCodeAction() {
        if (getAction(14) == null) {
            actions.put(14, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.sendResetCode(params.getValue(3));
                }
            });
        }
        return 0x1000000E;
    }

    public static int registerSendRegisterCodeAction() {
        if (getAction(13) == null) {
            actions.put(13, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.sendRegisterCode(params.getValue(3));
                }
            });
        }
        return 0x1000000D;
    }

    public static int registerSendUnbindCodeAction() {
        if (getAction(23) == null) {
            actions.put(23, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.sendUnbindCode(params.getValue(3));
                }
            });
        }
        return 0x10000017;
    }

    public static int registerRegisterAction() {
        if (getAction(5) == null) {
            actions.put(5, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    // The argument order is keys 3, 4 and then 2, not ascending.
                    callbacks.register(params.getValue(3), params.getValue(4), params.getValue(2));
                }
            });
        }
        return 0x10000005;
    }

    public static int registerRegisterWithConfirmAction() {
        if (getAction(4) == null) {
            actions.put(4, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    // Only the exact string "0" under key 0x10 lets the action through; a missing
                    // value or any other value shows the toast.
                    if ("0".equals(params.getValue(0x10))) {
                        // typeOf adds 0, 1 or 2 from the page's parent chain, so the callback can
                        // tell from which flow the page was opened.
                        callbacks.registerWithConfirm(params.getValue(5), params.getValue(2), params.getValue(6), ActionDialogFactory.typeOf(params.getPage()));
                    } else {
                        LoadingDialog.showToast("同意协议后可注册");
                    }
                }
            });
        }
        return 0x10000004;
    }

    public static int registerCloseBindPanelAction() {
        if (getAction(18) == null) {
            actions.put(18, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.closeBindPanel();
                }
            });
        }
        return 0x10000012;
    }

    public static int registerLoginAction() {
        if (getAction(3) == null) {
            actions.put(3, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    if ("0".equals(params.getValue(0x10))) {
                        // Uses the same agreement check as the register-with-confirm action, but
                        // reads value keys 3, 2 and 4 and calls login.
                        callbacks.login(params.getValue(3), params.getValue(2), params.getValue(4), ActionDialogFactory.typeOf(params.getPage()));
                    } else {
                        LoadingDialog.showToast("同意协议后可注册");
                    }
                }
            });
        }
        return 0x10000003;
    }

    public static int registerAutoLoginAction() {
        if (getAction(2) == null) {
            actions.put(2, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.autoLogin();
                }
            });
        }
        return 0x10000002;
    }

    public static int registerContinueDialogAction() {
        if (getAction(9) == null) {
            actions.put(9, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    // Passes 1 where the close-and-continue action passes 0, so one callback method
                    // serves both actions.
                    callbacks.showContinueDialog(1);
                }
            });
        }
        return 0x10000009;
    }

    public static int registerPayByWeixinAction() {
        if (getAction(7) == null) {
            actions.put(7, new ActionHandler() {
                @Override
                public void execute(LoginCallbacks callbacks, ActionParams params) {
                    callbacks.payByWeixin();
                }
            });
        }
        return 0x10000007;
    }

    // The pages know some actions by the role of their button.

    /** Alipay on the default cashier. */
    public static int alipayId() {
        return registerPayByAlipayAction();
    }

    /** WeChat on the default cashier. */
    public static int wechatPayId() {
        return registerPayByWeixinAction();
    }

    /** The Alipay cashier page. */
    public static int newViewId() {
        return registerCloseAndContinueAction();
    }

    /** The WeChat cashier page. */
    public static int payWebViewId() {
        return registerContinueDialogAction();
    }

    /** Closes a page opened over the game. */
    public static int closeId() {
        return registerCloseLoginPanelAction();
    }

    /** The close button of a title bar. */
    public static int titleRightId() {
        return registerShowMainPanelAction();
    }

    /** Declines a prompt that may be declined. */
    public static int cancelId() {
        return registerCloseLoginPanelAction();
    }

    /** Leaves the game from a prompt that may not be declined. */
    public static int exitGameId() {
        return registerExitGameAction();
    }

    /** Opens customer service. */
    public static int customerServiceId() {
        return registerCustomerServiceAction();
    }

    /** Binds the new phone once the old password is checked. */
    public static int bindId() {
        return registerPasswordAction();
    }

    /** Sends the code for a phone change. */
    public static int sendCodeId() {
        return registerSendUnbindCodeAction();
    }

    /**
     * Kept private so handlers can only be added through the register methods and run through
     * dispatch.
     */
    private interface ActionHandler {
        void execute(LoginCallbacks callbacks, ActionParams params);
    }

    /**
     * Implemented by the caller of dispatch; which params value each argument holds depends on the
     * keys read by the handler that makes the call.
     */
    public interface LoginCallbacks {
        void loginByAccount(String account, String pwd);

        void showContinueDialog(int type);

        void closeLoginPanel();

        void exitGame();

        void autoLogin();

        void openCustomerService();

        void verifyRealName(String name, String idNumber);

        void verifyPhone(String phone, String verifyCode);

        void payByAlipay();

        void sendBindCode(String phone);

        void registerWithConfirm(String account, String pwd, String pwdConfirm, int bizType);

        void sendResetCode(String phone);

        void bindAccount(String phone, String verifyCode);

        void sendRegisterCode(String phone);

        void register(String account, String verifyCode, String pwd);

        void login(String account, String pwd, String verifyCode, int bizType);

        void showMainPanel();

        void closeBindPanel();

        void payByWeixin();

        void sendUnbindCode(String phone);
    }
}
