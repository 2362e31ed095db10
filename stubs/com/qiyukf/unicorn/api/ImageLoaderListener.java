/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which is not served.
 */
package com.qiyukf.unicorn.api;

public interface ImageLoaderListener {
    void onLoadComplete(android.graphics.Bitmap bitmap);

    void onLoadFailed(Throwable error);
}
