/*
 * Stand-in for the Cocos2d-x engine's GL surface (org.cocos2dx.lib): a plain dark view where the
 * engine would render the game, marked with the engine's name.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(24, 32, 48));
        setFocusableInTouchMode(true);
    }

    public void onResume() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Cocos2d-x", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
