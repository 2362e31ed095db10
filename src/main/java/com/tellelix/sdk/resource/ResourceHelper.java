package com.tellelix.sdk.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's images and texts, found by name: images are the files under assets/tellelix/, texts
 * are the app's string resources.
 */
public final class ResourceHelper {
    private static ResourceHelper instance;
    private final Context context;

    private ResourceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ResourceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceHelper(context);
        }
        return instance;
    }

    /** The image assets/tellelix/fileName, or null when there is none. */
    public Drawable getDrawable(String fileName) {
        try (InputStream in = context.getAssets().open("tellelix/" + fileName)) {
            return Drawable.createFromStream(in, fileName);
        } catch (IOException e) {
            return null;
        }
    }

    /** The string resource named key, or the key itself when there is none. */
    public String getString(String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
