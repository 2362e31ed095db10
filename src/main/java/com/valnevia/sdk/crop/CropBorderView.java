/*
 * View that dims everything outside a square or circular crop window and outlines that window in
 * white. The window's side or diameter is the view width minus twice the horizontal padding. The
 * square is also centred vertically. The circle mode draws the dimmed layer into an offscreen
 * bitmap and combines a circle into it with XOR before compositing.
 */
package com.valnevia.sdk.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CropBorderView extends View {
	private boolean isCircle = false;
	private Paint mPaint;
	private Paint mPaintCircle;
	private Paint mPaintRect;
	private int mHorizontalPadding;
	private int mVerticalPadding;
	/**
	 * Given in dp and converted to pixels in the constructor; at density 3 it becomes 6 px.
	 */
	private int mBorderWidth = 2;
	private int mWidth;
	private Bitmap mBgBitmap;
	private RectF mRect;
	private Canvas mCanvas;

	public CropBorderView(Context context, boolean isCircle) {
		this(context, null, isCircle);
	}

	public CropBorderView(Context context, AttributeSet attrs, boolean isCircle) {
		this(context, attrs, 0, isCircle);
	}

	public CropBorderView(Context context, AttributeSet attrs, int defStyle, boolean isCircle) {
		super(context, attrs, defStyle);
		this.isCircle = isCircle;
		mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBorderWidth, getResources().getDisplayMetrics());
		mPaintRect = new Paint();
		// Black at alpha 185 of 255 dims the area outside the crop window.
		mPaintRect.setARGB(185, 0, 0, 0);
		if (isCircle) {
			mPaintCircle = new Paint();
			// The view has no size yet during construction and the padding is still 0, so this
			// evaluates to 0.
			mPaintCircle.setStrokeWidth((getWidth() - mHorizontalPadding * 2) / 2);
			mPaintCircle.setARGB(255, 0, 0, 0);
			mPaintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
		}
		mPaintRect.setStyle(Paint.Style.FILL);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(mBorderWidth);
	}

	/**
	 * The offscreen bitmap is sized on the first draw and cleared for each later one. The XOR circle
	 * cuts a hole in the dimmed layer. Radius = width / 2 − padding, e.g. 1080 / 2 − 60 = 480.
	 */
	private void circleDraw(Canvas canvas) {
		if (mBgBitmap == null) {
			mBgBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBgBitmap);
			mRect = new RectF(0, 0, getWidth(), getHeight());
		}
		mBgBitmap.eraseColor(Color.TRANSPARENT);
		mCanvas.drawRect(mRect, mPaintRect);
		mCanvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - mHorizontalPadding, mPaintCircle);
		// Composites the dimmed layer onto the real canvas, then strokes the white outline at the
		// same radius above it.
		canvas.drawBitmap(mBgBitmap, null, mRect, new Paint());
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - mHorizontalPadding, mPaint);
	}

	private void rectDraw(Canvas canvas) {
		// The crop square's side is the width minus both paddings, and the vertical padding
		// centres it. For 1080x1920 with padding 60, that gives side 960, vertical padding 480,
		// and a square from (60,480) to (1020,1440).
		mWidth = getWidth() - mHorizontalPadding * 2;
		mVerticalPadding = (getHeight() - mWidth) / 2;

		//画出边框阴影区域
		canvas.drawRect(0, 0, mHorizontalPadding, getHeight() - mVerticalPadding, mPaintRect);
		canvas.drawRect(getWidth() - mHorizontalPadding, mVerticalPadding, getWidth(), getHeight(), mPaintRect);
		canvas.drawRect(mHorizontalPadding, 0, getWidth(), mVerticalPadding, mPaintRect);
		canvas.drawRect(0, getHeight() - mVerticalPadding, getWidth() - mHorizontalPadding, getHeight(), mPaintRect);

		//画出边框
		canvas.drawRect(mHorizontalPadding, mVerticalPadding, mHorizontalPadding + mWidth, mVerticalPadding + mWidth, mPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isCircle) {
			circleDraw(canvas);
		} else {
			rectDraw(canvas);
		}
	}

	/**
	 * Does not invalidate the view; the new padding applies on the next draw.
	 */
	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
	}
}
