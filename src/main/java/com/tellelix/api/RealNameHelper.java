package com.tellelix.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.MidBaseChannelApi;
import com.tellelix.common.MidCache;
import com.tellelix.entity.result.MidRealNameResult;

/**
 * Real-name queries go to the channel; a successful answer is kept as "mid_real_name_info", which
 * later logins merge, and reaches the game's onRealName.
 */
public final class RealNameHelper extends MidCore {
    public static void queryRealName() {
        if (isInitialized()) {
            getApi().onRealName();
        }
    }

    public static MidRealNameResult getRealNameInfo() {
        return MidCache.getCache("mid_real_name_info", MidRealNameResult.class);
    }

    static void bindRealNameHandler(MidBaseChannelApi api) {
        api.setRealNameApiHandler(new IMidApiHandler<MidRealNameResult>() {
            @Override
            public void onResult(MidRealNameResult result) {
                if (result.ret == 0) {
                    MidCache.setCache("mid_real_name_info", result);
                }
                getHandler().onRealName(result);
            }
        });
    }
}
