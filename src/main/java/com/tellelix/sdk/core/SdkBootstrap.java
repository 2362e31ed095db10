package com.tellelix.sdk.core;

import com.tellelix.entity.result.MidResult;
import com.tellelix.request.RequestFactory;

/**
 * What the SDK asks its server once at init: the forum's address (MidForumConfig keeps it in the
 * config).
 */
public final class SdkBootstrap {
    public static void start() {
        RequestFactory.create("com.tellelix.sdk.request.factory").getRequest("MidForumConfig")
                .send(null, MidResult.class, null);
    }
}
