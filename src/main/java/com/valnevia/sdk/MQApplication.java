/*
 * At process start this class logs the device GUID, then extracts the asset "dexClass" into
 * files/dexLib. It then places a DexClassLoader for that file into the application class loader's
 * parent chain and installs MQCrash. Because class loading asks the parent first, the chain
 * becomes app loader, then dex loader, then the original parent. Classes in the extracted dex are
 * therefore found before the APK's own classes.
 */
package com.valnevia.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

public class MQApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d("MQLib", "mq: " + MQUtils.getGuid(this));
		
		initDexClass(this);

        MQCrash crash = MQCrash.getInstance();
        crash.init(this);
	}
	
	public static void initDexClass(Context base) {
		// 创建释放dex文件的目录，使用app的files目录：/data/data/包名/file/dexLib/
		File dexLib = new File(base.getFilesDir(), "dexLib");
		// The result is ignored, because mkdir also returns false when the directory already
		// exists.
		dexLib.mkdir();
		
		// 释放dex文件到此目录
		File dexClass = new File(dexLib, "dexClass");
		
		// dex优化后文件的释放目录，通常使用app的Cache目录：/data/data/包名/Cache/
		File optimizedDirectory = base.getCacheDir();

		try {
			InputStream divideDexIs = base.getAssets().open("dexClass");
			if (divideDexIs == null) {
				return; // 没asset/dexClass目录文件？那只能跳过它了
			}

			// 如果用apk包里面asset/dexClass文件的大小，和已经释放的dexClass文件大小一样，就跳过拷贝
			if (dexClass.length() != divideDexIs.available()) {
				// 把asset里面的DexClass文件拷贝到指定目录中。
				FileOutputStream dexClassOS = new FileOutputStream(dexClass);

				// Copies in 4096-byte chunks until read returns -1.
				byte[] buffer = new byte[4096];
				int len = 0;
				while ((len = divideDexIs.read(buffer)) != -1) {
					dexClassOS.write(buffer, 0, len);
				}

				dexClassOS.close();
			}

			divideDexIs.close();

		} catch (Exception e) {
			// A failed copy is only logged. The loader below is still built from whatever file is
			// there.
			MQUtils.dumpE(e.getMessage());
		}

		ApplicationInfo applicationInfo = base.getApplicationInfo();

		String nativeLibraryDir = null;

		// Before FROYO, nativeLibraryDir is not available, so the lib path is built from the
		// package name.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			nativeLibraryDir = applicationInfo.nativeLibraryDir;
		} else {
			nativeLibraryDir = "/data/data/" + applicationInfo.packageName + "/lib/";
		}

		try {
			// 创建classLoader，通过它把dex文件转成class。
			DexClassLoader dexClassLoader = new DexClassLoader(dexClass.getAbsolutePath(),
					optimizedDirectory.getAbsolutePath(), nativeLibraryDir,
					base.getClassLoader().getParent());

			// 根据代理模式原则，只要把我们自己生成的classLoader，设置成系统classLoader的parent，那么
			// 系统的classLoader在无法加载class的时候就会请求它的子ClassLoader加载，从而完成了动态加载dex的逻辑。
			Field parentField = ClassLoader.class.getDeclaredField("parent");
			parentField.setAccessible(true);
			// Replaces the private "parent" field by reflection. The new loader's own parent is
			// the old parent, so the delegation chain stays unbroken.
			parentField.set(base.getClassLoader(), dexClassLoader);

		} catch (Exception e) {
			MQUtils.dumpE(e.getMessage());

			Log.e("MQLib", e.getMessage());
		}
	}
}
