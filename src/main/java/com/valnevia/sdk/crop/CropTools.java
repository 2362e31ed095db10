package com.valnevia.sdk.crop;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling and saving for the crop screen.
 */
public class CropTools {

	public static Bitmap shrinkImage(Bitmap bitmap, int width, int height) {
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Saves as PNG when the path ends in .png, which keeps a circle's transparent corners, and as
	 * JPEG at the given quality otherwise. With recycle set, the bitmap is recycled afterwards.
	 */
	public static boolean savePhotoToSDCard(Bitmap bitmap, String path, int quality, boolean recycle) {
		if (bitmap == null) {
			return false;
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (recycle) {
				bitmap.recycle();
			}
		}
	}
}
