/*
 * Gates entry to MQActivity behind two runtime permissions, READ_PHONE_STATE and
 * WRITE_EXTERNAL_STORAGE. On API 23 and up, onCreate checks them and either launches at once or
 * calls isGrantExternalRW to request them. onRequestPermissionsResult then launches or shows a
 * dialog that exits or opens app settings. Opening settings sets recheckOnResume, so onResume
 * re-runs the request when the user comes back.
 */
package com.elrotec.qql;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.valnevia.sdk.MQActivity;

import java.lang.reflect.Method;

public class QQLActivity extends Activity {

    // 请求码 必须和 申请权限里面 请求码保持一致
    private final int mRequestCode = 199;
    /**
     * Holds the dialog returned by builder.show() so the settings button can dismiss it; it is
     * null until the dialog is first shown.
     */
    AlertDialog dialog;
    boolean recheckOnResume = false;


    /**
     * The Handler is bound to the calling thread's looper, here the main thread, so the launch
     * runs there about 100 ms later; finish() removes this screen from the back stack.
     */
    private void goToGameActivity() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(QQLActivity.this, MQActivity.class);
                startActivity(intent);
                QQLActivity.this.finish();
            }
        }, 100); // 100毫秒
    }

    private void showPermissionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("应用缺少必要权限");
        builder.setMessage("为保证游戏正常运行，请点击权限，打开电话和存储权限！");
        // Cancel ends the whole process rather than just this screen.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
                QQLActivity.this.finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
                // recheckOnResume tells onResume that the user went to the settings screen, so
                // permissions get checked again on return.
                if (dialog != null) {
                    dialog.dismiss();
                    recheckOnResume = true;
                }
            }
        });
        // Back and outside taps cannot close the dialog, so the user must pick one of the two
        // buttons.
        builder.setCancelable(false);
        dialog = builder.show();
    }

    // 申请权限方法
    public boolean isGrantExternalRW(Activity activity) {
        // 6.0新加权限认证，android版本大于等于23（6.0）才做权限认证，低于23无需认证
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // The request also lists READ_EXTERNAL_STORAGE, which the check above does not test;
            // the answer arrives asynchronously in onRequestPermissionsResult under mRequestCode.
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, mRequestCode);
            return false;
        } else {
            // Reached when both permissions are held or the API level is below 23, so the launch
            // is already scheduled when true is returned.
            goToGameActivity();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recheckOnResume = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ) {
                goToGameActivity();
            } else {
                isGrantExternalRW(this);
            }
        } else {
            // 直接进入游戏界面
            goToGameActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Looks up a class by name, builds it with its no-argument constructor and passes the
        // three arguments to its PermissionsResult method; any failure is caught and printed, so
        // the permission handling below still runs.
        try {
            Class<?> cls = Class.forName("com.tellelix.MidEventExApi");
            Method md=cls.getDeclaredMethod("PermissionsResult", new Class[]{int.class,String[].class,int[].class});
            md.setAccessible(true);
            Object obj=cls.newInstance();
            md.invoke(obj,new Object[]{requestCode,permissions,grantResults});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRequestCode == requestCode) {

            // Set if any single entry is denied, e.g. {GRANTED, DENIED, GRANTED} shows the dialog;
            // an empty array leaves it false.
            boolean isClose = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    isClose = true;
            }
            if (isClose) {
                showPermissionsDialog();
            } else {
                // Re-checks the real state, so an empty result array does not launch the game
                // unless both permissions are in fact held.
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        ) {
                    // 直接进入游戏界面
                    goToGameActivity();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(recheckOnResume){
            // Cleared before re-checking so a later resume without a settings visit does not
            // request again.
            recheckOnResume = false;
            isGrantExternalRW(this);
        }
    }
}
