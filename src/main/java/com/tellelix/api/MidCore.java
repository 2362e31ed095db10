/*
 * Holds the SDK's static state and wires the game to a channel implementation found by reflection.
 * init sets up logging, dialogs and the cache, then reaches _init. _init caches a fresh MidConfig,
 * reports step 0, finds the channel API, stores the game's IMidHandler, binds the shared reply
 * handlers to the channel, and starts the lifecycle and event APIs. Channel replies then flow
 * through those handlers to the game's IMidHandler, so getHandler is null until _init has found a
 * channel. isInitialized turns true only on a successful init reply and gates login and logout.
 */
package com.tellelix.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.IMidEventApi;
import com.tellelix.common.IMidHandler;
import com.tellelix.common.LoadingDialog;
import com.tellelix.common.MidBaseChannelApi;
import com.tellelix.common.MidCache;
import com.tellelix.entity.MidConfig;
import com.tellelix.entity.result.MidResult;
import com.tellelix.log.MidLog;
import com.tellelix.request.RequestClient;
import com.tellelix.request.RequestFactory;

public abstract class MidCore {

    private static final String REQUEST_FACTORY_PKG_TAG = "com.tellelix.request.factory";

    private static MidBaseChannelApi api;

    private static IMidEventApi eventApi;

    private static MidBaseChannelApi midApi;

    private static RequestClient requestFactory;

    private static IMidHandler handler;

    /**
     * Set only on a successful init reply and never cleared.
     */
    private static boolean isInit;

    private static final IMidApiHandler<MidResult> initHandler = new IMidApiHandler<MidResult>() {
        @Override
        public void onResult(MidResult result) {
            if (result.ret == 0) {
                isInit = true;
            }
            // Runs whatever the init result, so activation and the game's onInit also follow a
            // failed init.
            ActivationHelper.checkActivation();
            getHandler().onInit(result);
        }
    };

    private static final IMidApiHandler<MidResult> logoutHandler = new IMidApiHandler<MidResult>() {
        @Override
        public void onResult(MidResult result) {
            // A failed logout is dropped: the game is not told and freeze polling keeps running.
            if (result.ret != 0) {
                return;
            }

            AccountFreezeHandler.stopPolling();
            getHandler().onLogout(result);
        }
    };

    private static final IMidApiHandler<MidResult> exitHandler = new IMidApiHandler<MidResult>() {
        @Override
        public void onResult(MidResult result) {
            if (result.ret == 0) {
                MidLog.d("exit: exitHandler");
                // A true onConfirmExit means the channel handles this exit, so the game is not
                // notified; non-zero results always reach the game.
                boolean confirm = getApi().onConfirmExit();
                if (confirm) {
                    return;
                }
            }
            getHandler().onExit(result);
        }
    };

    private static void _init(Context context, IMidHandler handler) {
        initConfig(context);
        ActivationHelper.reportStep(0);
        // With no channel the handler is not stored, so getHandler stays null.
        if (getApi() == null) {
            MidResult result = new MidResult();
            result.ret = -1;
            result.msg = "Didn't find channel api";
            handler.onInit(result);
            return;
        }
        MidCore.handler = handler;
        // Handlers are bound before the lifecycle init so that the channel's init reply reaches
        // initHandler.
        initHandler(api);
        ApiLifecycle.init(context);

    }

    /**
     * Prefers com.tellelix.MidChannelApi and falls back to com.tellelix.sdk.MidSdkApi. A found instance is
     * cached, but if neither class exists, every call repeats the reflection.
     */
    public static synchronized MidBaseChannelApi getApi() {
        if (api == null) {
            api = getMidChannelApi("com.tellelix.MidChannelApi");
            if (api == null) {
                api = getMidChannelApi("com.tellelix.sdk.MidSdkApi");
            }
        }
        return api;
    }

    public static IMidEventApi getEventApi() {
        if (eventApi == null) {
            eventApi = new MidEventApiImpl();
        }
        return eventApi;
    }

    static RequestClient getFactory() {
        if (requestFactory == null) {
            requestFactory = RequestFactory.create(REQUEST_FACTORY_PKG_TAG);
        }
        return requestFactory;
    }

    public static IMidHandler getHandler() {
        return handler;
    }

    /**
     * Returns a com.tellelix.sdk.MidSdkApi instance, reusing the main API when it already is one.
     * Otherwise a separate instance is created, initialised with the cached config's context and
     * bound to the same reply handlers, so both report through one set of callbacks. The api field
     * is read directly, so getApi must already have found a channel. If the class is missing, the
     * main API is used; if config or context is missing, the new instance is kept uninitialised.
     */
    public static MidBaseChannelApi getMidApi() {
        if (midApi != null) {
            return midApi;
        }
        if ("com.tellelix.sdk.MidSdkApi".equals(api.getClass().getName())) {
            midApi = api;
            return midApi;
        }
        midApi = getMidChannelApi("com.tellelix.sdk.MidSdkApi");
        if (midApi != null) {
            MidConfig config = MidCache.getCache("mid_config_info", MidConfig.class);
            if (config != null) {
                Context context = config.context;
                if (context != null) {
                    midApi._init(context);
                    initHandler(midApi);
                }
            }
        } else {
            midApi = api;
        }
        return midApi;
    }

    private static MidBaseChannelApi getMidChannelApi(String name) {
        try {
            // Needs a public no-argument constructor; a class that is not a MidBaseChannelApi
            // throws ClassCastException, which is not caught here.
            return (MidBaseChannelApi) Class.forName(name).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            MidLog.d("Didn't find class \"" + name + "\"");
        }
        return null;
    }

    public static void init(Context context, IMidHandler handler) {
        MidLog.init(context);
        LoadingDialog.init(context);
        MidCache.init(context);
        // requestPermission goes straight to _init, so the channel is set up inside this call.
        requestPermission(context, handler);

    }

    private static void initConfig(Context context) {
        MidConfig config = new MidConfig();
        config.init(context);
        // Read later under this key by ActivationHelper and getMidApi.
        MidCache.setCache("mid_config_info", config);
    }

    private static void initHandler(MidBaseChannelApi api) {
        MidLog.d("api init handler");
        api.setInitApiHandler(initHandler);
        api.setLogoutApiHandler(logoutHandler);
        api.setExitApiHandler(exitHandler);
        LoginHandler.registerLoginHandler(api);
        PayHelper.bindPayHandler(api);
        RealNameHelper.bindRealNameHandler(api);
    }

    public static boolean isInitialized() {
        return isInit;
    }

    private static void requestPermission(final Context context, final IMidHandler handler) {
        _init(context, handler);

    }

    /**
     * The dialog cannot be cancelled; confirming retries requestPermission, and the other button
     * reports exit with ret 0.
     */
    private static void showPermissionTips(final Context context, final IMidHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("应用需要存取数据，因此SD卡写入读取权限是必须的，否则无法正常运行。").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(context, handler);
                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MidResult result = new MidResult();
                result.ret = 0;
                handler.onExit(result);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private static void showPermissionWarningDialog(final Context context, final IMidHandler handler) {
        // Its only button reports exit with ret 0.
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("警告！")
                .setMessage("请前往设置中手动打开相关权限，否则功能无法正常运行！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MidResult result = new MidResult();
                result.ret = 0;
                handler.onExit(result);
            }
        }).show();
    }

}
