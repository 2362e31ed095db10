/*
 * A crop screen: an ImageView drawn through a Matrix, with a CropBorderView on top that marks a
 * centred square or circle frame. Drag and pinch gestures change that one matrix. setBitmap scales
 * the image so it covers the frame once the layout has a width, and clip renders the view into a
 * bitmap cut to the frame. The frame's side and position are worked out again from the current
 * size each time they are needed, so fitFrame, clip and the border agree only while the padding
 * stays the same.
 */
package com.valnevia.sdk.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The image, which the user drags and pinches, under a CropBorderView that marks the crop frame: a
 * centred square, or the circle inside it, of side width − 2 × padding.
 */
public class CropLayout extends RelativeLayout {
	private final ImageView mImageView;
	private final CropBorderView mBorderView;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final int mHorizontalPadding;
	private float mLastX;
	private float mLastY;

	public CropLayout(Context context, AttributeSet attrs, boolean isCircle) {
		super(context, attrs);
		// A fixed margin of 20 dp, converted to pixels, on each side of the frame; it is passed to
		// the border view so the drawn frame matches the area clip cuts out.
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mBorderView = new CropBorderView(context, isCircle);
		mBorderView.setHorizontalPadding(mHorizontalPadding);
		LayoutParams match = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mImageView, match);
		// The border is added second, so it is drawn over the image.
		addView(mBorderView, new LayoutParams(match));
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling around the focus point keeps the spot between the fingers in place while
				// the image grows or shrinks.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				mImageView.setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setBitmap(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
		// Before the first layout the width is 0 and the frame would have no size, so the fit is
		// posted to run after layout.
		if (getWidth() > 0) {
			fitFrame(bitmap);
		} else {
			post(() -> fitFrame(bitmap));
		}
	}

	/**
	 * Scales the image so it covers the frame, and centres it.
	 */
	private void fitFrame(Bitmap bitmap) {
		float side = getWidth() - 2 * mHorizontalPadding;
		// Taking the larger ratio makes both sides at least as big as the frame. For example, a
		// 400×200 image with a 300 px frame gives max(0.75, 1.5) = 1.5, so the image becomes
		// 600×300.
		float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
				(getHeight() - bitmap.getHeight() * scale) / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the pinch detector first, so that it can track the fingers even
		// while a drag is being handled below.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The image moves only with a single finger and no pinch in progress; the last
				// position is updated in every case, so the image does not jump when a pinch ends.
				if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					mImageView.setImageMatrix(mMatrix);
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Intercepting every touch sends all gestures to onTouchEvent here, so the image and
		// border children never handle them.
		return true;
	}

	/**
	 * The part of the image inside the frame; with isCircle the corners outside the circle are
	 * transparent. Null when there is no image.
	 */
	public Bitmap clip(boolean isCircle) {
		if (mImageView.getDrawable() == null) {
			return null;
		}
		int side = getWidth() - 2 * mHorizontalPadding;
		// The frame is centred vertically; horizontally it starts at the padding.
		int top = (getHeight() - side) / 2;
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (isCircle) {
			canvas.drawOval(new RectF(0, 0, side, side), new Paint(Paint.ANTI_ALIAS_FLAG));
			Paint inside = new Paint();
			inside.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// The oval drawn first acts as the mask: with SRC_IN, when restore merges the layer,
			// the image's pixels are kept only where the oval was drawn, leaving the corners
			// transparent.
			canvas.saveLayer(null, inside);
		}
		// Moving the canvas back by the frame's offset places the frame's top-left corner at the
		// bitmap's origin.
		canvas.translate(-mHorizontalPadding, -top);
		mImageView.draw(canvas);
		if (isCircle) {
			canvas.restore();
		}
		return bitmap;
	}
}
