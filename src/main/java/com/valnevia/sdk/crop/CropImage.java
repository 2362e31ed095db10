/*
 * Starts image picking from the album or the camera and hands the result to CropActivity.
 * selectImage stores the crop options in the static Parameter fields, registers the listener, and
 * launches the picker. The host forwards its results to onImageSelected, which puts the bitmap in
 * Parameter.bitmap and starts CropActivity. Because Parameter is static, a later selectImage call
 * overwrites the options of any crop in progress.
 */
package com.valnevia.sdk.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.valnevia.sdk.MQHelper;
import com.valnevia.sdk.MQUtils;

import java.io.File;
import java.io.InputStream;

public class CropImage {
	/**
	 * Request codes that onImageSelected uses to recognise its own results.
	 */
	private final int REQUEST_CODE_ALBUM = 12111;

	private final int REQUEST_CODE_CAMERA = 12112;

	/**
	 * Source values accepted by selectImage: 1 for the album, 2 for the camera.
	 */
	private final int SOURCE_ALBUM = 1;

	private final int SOURCE_CAMERA = 2;

	private Activity mActivity;

	/**
	 * Static state read by CropActivity.
	 */
	public static class Parameter {

		public static String imgPath;

		public static int quality = 100;

		/**
		 * Default shape until selectImage sets it from shape == 1.
		 */
		public static boolean isCircle = true;

		public static Bitmap bitmap;

		/**
		 * Target output size that CropActivity passes to shrinkImage.
		 */
		public static int w;

		public static int h;

	}

	public CropImage(Activity mActivity) {
		this.mActivity = mActivity;
	}

	private void createDir(String path) {
		File file = new File(path);
		// mkdirs also creates any missing parent directories; its result is not checked.
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Call from the host's onActivityResult. resultCode is not checked. Null data for an album or
	 * camera request, as on cancel, reports "error". Nothing is reported when no listener is set.
	 */
	public void onImageSelected(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = mActivity.getContentResolver();
		if (Listener.cropListener == null) {
			return;
		}
		// Results with other request codes are ignored, so the host can forward every result here.
		if (data != null) {
			switch (requestCode) {
				case REQUEST_CODE_ALBUM:
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Values below 1 are treated as 1, so the image decodes at full
						// resolution.
						options.inSampleSize = 0;
						options.inTempStorage = new byte[5 * 1024];
						Uri uri = data.getData();
						InputStream in = resolver.openInputStream(uri);
						Parameter.bitmap = BitmapFactory.decodeStream(in, null, options);
						in.close();

						Intent intent = new Intent(mActivity, CropActivity.class);
						// CropActivity takes the path from Parameter.imgPath; it does not read
						// this extra.
						intent.putExtra("ImgPath", Parameter.imgPath);
						mActivity.startActivity(intent);
					} catch (Exception e) {
						Listener.CropListenerResult(MQHelper.ERROR);
					}
					break;
				case REQUEST_CODE_CAMERA:
					try {
						// A capture intent without an output URI returns a small bitmap in the
						// "data" extra. Missing extras throw and are reported as an error.
						Parameter.bitmap = (Bitmap) data.getExtras().get("data");
						Intent intent = new Intent(mActivity, CropActivity.class);
						intent.putExtra("ImgPath", Parameter.imgPath);
						mActivity.startActivity(intent);
					} catch (Exception e) {
						Listener.CropListenerResult(MQHelper.ERROR);
					}
					break;
			}
		} else if (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA) {
			Listener.CropListenerResult(MQHelper.ERROR);
		}
	}

	public void selectImage(int source, String imgPath, int shape, int w, int h, int quality, CropListener listener) {
		Parameter.imgPath = imgPath;
		Parameter.quality = quality;
		// The directory is everything before the last '/', so "/sdcard/app/head.jpg" gives
		// "/sdcard/app". A path with no '/' makes substring throw.
		createDir(imgPath.substring(0, imgPath.lastIndexOf('/')));
		Parameter.isCircle = shape == 1;
		Parameter.h = h;
		Parameter.w = w;
		// Set before the picker launches so that onImageSelected and CropActivity can report back.
		Listener.cropListener = listener;
		switch (source) {
			case SOURCE_ALBUM:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				mActivity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
				break;
			case SOURCE_CAMERA:
				Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				mActivity.startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
				break;
			default:
				// Any source other than 1 or 2 shows a message box and reports an error without
				// launching anything.
				MQUtils.showMessageBox(mActivity, "source 设置错误", "1: 相册\n2: 相机");
				Listener.CropListenerResult(MQHelper.ERROR);
				break;
		}
	}
}
