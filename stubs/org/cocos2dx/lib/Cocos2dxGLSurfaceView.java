/*
 * Stand-in for the Cocos2d-x engine's GL surface (org.cocos2dx.lib): a plain dark view where the
 * engine would render the game.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(24, 32, 48));
        setFocusableInTouchMode(true);
    }

    public void onResume() {
    }
}
