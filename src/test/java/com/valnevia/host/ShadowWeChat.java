package com.valnevia.host;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat app, which this device lacks: takes what the OpenSDK sends it.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
public class ShadowWeChat {
    static final List<BaseReq> sent = new ArrayList<>();

    @Implementation
    public boolean sendReq(BaseReq req) {
        sent.add(req);
        return true;
    }
}
