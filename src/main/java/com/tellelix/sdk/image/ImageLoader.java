/*
 * Adapts Glide to an image-loader callback interface. loadImage requests a bitmap asynchronously
 * and forwards the result or the failure to the caller's listener, while the synchronous variant
 * returns null.
 */
package com.tellelix.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class ImageLoader implements UnicornImageLoader {
    private Context context;

    public ImageLoader(Context context) {
        // Only the application context is kept, so the loader does not hold on to an Activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener callback) {
        // A zero or negative value in either dimension makes both fall back to SIZE_ORIGINAL, so
        // Glide decodes at full size instead of targeting a 0-pixel size.
        if (width <= 0 || height <= 0) {
            width = SimpleTarget.SIZE_ORIGINAL;
            height = SimpleTarget.SIZE_ORIGINAL;
        }

        Glide.with(context).load(uri).asBitmap().into(new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                // The listener is optional; with null, the loaded bitmap or the error is dropped.
                if (callback != null) {
                    callback.onLoadComplete(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {

                if (callback != null) {
                    callback.onLoadFailed(e);
                }
            }
        });
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        // No synchronous load is performed; callers always get null.
        return null;
    }
}
