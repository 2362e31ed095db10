/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which is not served.
 */
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
    android.graphics.Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
