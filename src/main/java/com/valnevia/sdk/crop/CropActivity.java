/*
 * Full-screen activity, built in code, that shows the picked bitmap in a CropLayout between a
 * title bar and a confirm button. It takes all its input from the static CropImage.Parameter
 * fields that CropImage sets before launching it. On confirm, a worker thread clips, shrinks to
 * Parameter.w by Parameter.h, and saves to Parameter.imgPath. It then reports the outcome to
 * Listener and finishes with the path as its result.
 */
package com.valnevia.sdk.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevia.sdk.MQHelper;

public class CropActivity extends Activity {
	private CropLayout mClipImageLayout;
	private ProgressDialog loadingDialog;

	/**
	 * The dialog is shown on the UI thread first. The clip, shrink and save then run on a new
	 * thread so the UI thread is not blocked.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadingDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Clips with the circle or square shape, shrinks to the configured size, and
					// saves at Parameter.quality. Success or failure is passed to the listener.
					if (CropTools.savePhotoToSDCard(CropTools.shrinkImage(mClipImageLayout.clip(CropImage.Parameter.isCircle), CropImage.Parameter.w, CropImage.Parameter.h), CropImage.Parameter.imgPath, CropImage.Parameter.quality, false)) {
						Listener.CropListenerResult(MQHelper.SUCCESS);
					} else {
						Listener.CropListenerResult(MQHelper.ERROR);
					}
					loadingDialog.dismiss();
					Intent data = new Intent();
					data.putExtra("path", CropImage.Parameter.imgPath);
					// RESULT_OK and the path are set whether or not the save succeeded; only the
					// listener call above carries the outcome.
					setResult(RESULT_OK, data);
					finish();
				}
			}).start();
		}
	};

	private void createWindow() {
		RelativeLayout mLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams mLpMatch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayout.setBackgroundColor(Color.parseColor("#000000"));
		mLayout.setLayoutParams(mLpMatch);

		RelativeLayout mLcTop = new RelativeLayout(this);
		RelativeLayout.LayoutParams mLpTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDip(50));
		mLcTop.setLayoutParams(mLpTop);
		mLcTop.setBackgroundColor(Color.parseColor("#18B4ED"));

		TextView mText = new TextView(this);
		RelativeLayout.LayoutParams mLpText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLpText.addRule(RelativeLayout.CENTER_IN_PARENT);

		mText.setSingleLine();
		mText.setText("截取头像");
		mText.setTextSize(18);
		mText.setTextColor(Color.parseColor("#FFFFFF"));
		mText.setLayoutParams(mLpText);
		mLcTop.addView(mText);

		// Added to the root before the two bars, which are added at the end. RelativeLayout draws
		// children in the order they are added, so the bars sit on top of the crop area.
		mClipImageLayout = new CropLayout(this, null, CropImage.Parameter.isCircle);

		mClipImageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		mLayout.addView(mClipImageLayout);

		RelativeLayout mLcBottom = new RelativeLayout(this);
		RelativeLayout.LayoutParams mLpBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDip(50));
		// Only the bottom bar gets a placement rule; the top bar has none and so sits at the
		// parent's top-left by default.
		mLpBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mLcBottom.setLayoutParams(mLpBottom);
		mLcBottom.setBackgroundColor(Color.parseColor("#FFFFFF"));

		Button mButton = new Button(this);
		RelativeLayout.LayoutParams mLpButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLpButton.addRule(RelativeLayout.CENTER_IN_PARENT);
		mButton.setLayoutParams(mLpButton);
		mButton.setText("确定");
		mButton.setTextColor(Color.parseColor("#18B4ED"));
		mButton.setBackground(null);
		mButton.setTextSize(18);
		mButton.setOnClickListener(clickListener);

		mLcBottom.addView(mButton);


		mLayout.addView(mLcTop);
		mLayout.addView(mLcBottom);

		setContentView(mLayout);
	}

	private int getDip(int value) {
		// Converts dp to pixels and truncates; 50 dp at density 3 gives 150 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before
		// super.onCreate and createWindow.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		createWindow();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle("请稍后...");
		// With no bitmap, only a toast is shown; the activity stays open with an empty crop area.
		if (CropImage.Parameter.bitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		int w = CropImage.Parameter.bitmap.getWidth();
		int h = CropImage.Parameter.bitmap.getHeight();
		// Downscaling runs only when both sides exceed 400, so change is at least 1. For
		// 1200x1600, change = 1200/400 = 3, giving 400x533. For 700x900, change = 1, so the size
		// is unchanged.
		if (w > 400 && h > 400) {
			int dist = 400;
			float change = 0;
			// 整数除法：缩放倍数取整
			if (w > h) {
				change = h / dist;
			} else {
				change = w / dist;
			}
			mClipImageLayout.setBitmap(CropTools.shrinkImage(CropImage.Parameter.bitmap, (int) (w / change), (int) (h / change)));
		} else {
			mClipImageLayout.setBitmap(CropImage.Parameter.bitmap);
		}
	}
}
