/*
 * Shared helpers for the game's Android host activity: layered config lookup, file I/O with
 * byte-order-mark sniffing, a persistent device id, crash and step reports, memory and network
 * probes, dialogs and native callbacks. Config values come from a downloaded android.cfg in the
 * writable folder, then the packaged asset of that name, then manifest meta-data, then the
 * caller's default. getLibFile sets the MQHelper flags from .mqcfg before anything else, and those
 * flags change both logging and the folder names that getWritablePath and getExtStorage return.
 * Reports are not sent here: postData broadcasts an intent for a receiver to upload. Instance
 * methods rely on the activity IBase held at construction, and the progress dialog is shared state
 * guarded by the instance monitor.
 */
package com.valnevia.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static members need only the Context they are given. Instance members work through the activity
 * IBase returned when the object was built.
 */
public class MQUtils {
    /**
     * Captured once in the constructor and used by every instance method, so a later activity
     * change in IBase is not seen here.
     */
    private MQActivity mActivity = null;
    private String mPackageName = null;
    public static final String TAG = "MQLib";
    /**
     * Written by setPlatformID and read by postStepInfo2 as the Channel field of step reports.
     */
    public static String mPlatfomID = "";

    /** The crash server; the system property valnevia.crash.host, when set, replaces it. */
    private static final String CRASH_HOST = System.getProperty("valnevia.crash.host", "http://crashnew.example");

    /**
     * Non-null while the exit confirmation built by destroy is open, which stops a second one
     * being built. Both of its buttons reset it to null.
     */
    private AlertDialog.Builder mAlertDialog = null;
    /**
     * Volatile because the UI-thread runnable in loadBegin creates it, while loadEnd can clear it
     * from the timer thread in loadAutoEx. Both do so under this object's monitor.
     */
    private volatile MQProgressDialog mLoadDialog = null;

    /**
     * IBase must already hold its MQActivity, because getPackageName is called on it straight
     * away.
     */
    public MQUtils() {
        mActivity = IBase.getInstance().getMQActivity();
        mPackageName = mActivity.getPackageName();
        dumpI("mPackageName: " + mPackageName);
    }

    /**
     * The destination is deleted before the source is checked, so a missing source still leaves
     * nothing at newPath. Errors are only logged, and whatever was written before the failure
     * stays on disk.
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            File newLocation = new File(newPath);
            File file = new File(oldPath);

            if (newLocation.exists()){
                newLocation.delete();
            }

            if (file.exists()) {
                int byteread = 0; //读取的字节数
                try (InputStream inputStream = new FileInputStream(oldPath);    //读入原文件
                     FileOutputStream outputStream = new FileOutputStream(newPath)) {
                    // Only the chunk size of each read and write; any size gives the same copy.
                    byte[] buffer = new byte[1444];
                    while ((byteread = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, byteread);
                    }
                }
            }
            else {
                dumpE("文件不存在: " + oldPath);
            }
        }
        catch (Exception e) {
            dumpE("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * dumpD, dumpE and dumpI log only while MQHelper.DEBUG is set, by getLibFile from .mqcfg or by
     * setDebugInfo.
     */
    public static void dumpD(String s) {
        if (MQHelper.DEBUG) {
            Log.d(TAG, s);
        }
    }

    public static void dumpE(String s) {
        if (MQHelper.DEBUG) {
            Log.e(TAG, s);
        }
    }

    public static void dumpI(String s) {
        if (MQHelper.DEBUG) {
            Log.i(TAG, s);
        }
    }

    public static String getConfig(Context context, String key) {
        return getConfig(context, key, "");
    }

    /**
     * An empty string counts as missing at every step. Example: with no GameID in either
     * android.cfg and meta-data GameID=123, the result is "123". If both are absent and def is
     * "0", the result is "0".
     */
    public static String getConfig(Context context, String key, String def) {
        String ret = "";

        if (TextUtils.isEmpty(ret)) {
            // The downloaded file replaces the asset entirely when it exists. An existing
            // downloaded android.cfg without the key skips the asset and goes straight to
            // meta-data.
            String curPath = getWritablePath(context) + "/Download/android.cfg";
            ret = getStringFromJsonFileEx(context, curPath, "android.cfg", key);
        }

        if (TextUtils.isEmpty(ret)) {
            ret = getMetaData(context, key);
        }

        if (TextUtils.isEmpty(ret)) {
            ret = def;
        }

        return ret;
    }

    /**
     * Returns an empty string unless external storage is mounted. The hidden project folder is
     * appended and created only for a non-empty projectName, so an empty name gives the storage
     * root itself.
     */
    public static String getExtStorage(String projectName) {
        String sDir = "";
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_REMOVED)) {

        }
        else if (status.equals(Environment.MEDIA_SHARED)) {

        }
        else if (status.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();

            if (path != null) {
                sDir = path.getPath();

                if (!TextUtils.isEmpty(projectName)) {
                    // The test-server flag picks a different hidden folder, which keeps test and
                    // live data apart.
                    if (MQHelper.TESTSERVER) {
                        sDir += "/" + ".valneviaT" + "/" + projectName;
                    }
                    else {
                        sDir += "/" + ".valnevia" + "/" + projectName;
                    }
                }

                sDir = sDir.replace("////", "//");

                File f = new File(sDir);
                if (!f.exists()) {
                    new File(sDir).mkdirs();
                }
            }
        }

        return sDir;
    }

    /**
     * Synchronized on the class, so concurrent callers in one process cannot each create and store
     * a different UUID. The result is always a 36-character UUID string kept on disk, and where
     * WRITE_SETTINGS is granted it is kept in system settings as well.
     */
    public static synchronized String getGuid(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6 and later without permission to write external storage, the id lives
            // only in the app's private files folder. It is therefore lost with the app data.
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String path = context.getFilesDir().getPath() + "/" + ".mquid2";

                File file = new File(path);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    }
                    catch (Exception e) {
                        android.util.Log.e(TAG, "e: " + e.toString());
                    }
                }

                String guid = readFile(path);
                // A UUID string is 32 hex digits plus 4 hyphens, 36 characters. The freshly
                // created empty file, or any damaged content, gets a new UUID.
                if (TextUtils.isEmpty(guid) || guid.length() != 36) {
                    guid = UUID.randomUUID().toString();
                    writeFile(path, guid);
                }

                return guid;
            }
        }

        // The value under the fixed settings key is the primary store when this permission is
        // held.
        boolean hasSetting = (context.checkCallingOrSelfPermission(
                Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED);

        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        path += "/" + ".mquid2";

        String guid = "";
        if (hasSetting) {
            guid = Settings.System.getString(context.getContentResolver(), "ab0323fccfd87e02");
        }
        // A valid settings value wins, and the external file is rewritten to match it so both
        // stores hold the same id.
        if (!TextUtils.isEmpty(guid) && guid.length() == 36) {
            if (readFile(path).compareTo(guid) != 0) {
                writeFile(path, guid);
            }
            return guid;
        }

        // Without a valid settings value, the external file is tried next, and a new UUID is
        // generated when that is invalid too.
        guid = readFile(path);
        if (TextUtils.isEmpty(guid) || guid.length() != 36) {
            guid = UUID.randomUUID().toString();
            writeFile(path, guid);
        }

        // The chosen id is copied back to settings. A failure is only logged and the id is still
        // returned.
        if (hasSetting) {
            try {
                Settings.System.putString(context.getContentResolver(), "ab0323fccfd87e02", guid);
            }
            catch (Exception e1) {
                dumpD(e1.getMessage());
            }
        }

        return guid;
    }

    /**
     * Must run before any native call, because it ends by loading the native library. The four
     * flags are read first, since getConfig below goes through getWritablePath, whose folder name
     * depends on TESTSERVER. Each flag is true only for the exact trimmed string "1".
     */
    public static void getLibFile(Context context, String path) {
        Log.d(TAG, "lib beg");
        MQHelper.TESTSERVER = getStringFromJsonFileEx(context,
                getExtStorage("") + "/" + ".mqcfg", "", "TestServer").equals("1");
        MQHelper.STATUSINFO = getStringFromJsonFileEx(context,
                getExtStorage("") + "/" + ".mqcfg", "", "StatusInfo").equals("1");
        MQHelper.DEBUG = getStringFromJsonFileEx(context,
                getExtStorage("") + "/" + ".mqcfg", "", "Debug").equals("1");
        MQHelper.SHOWERROR = getStringFromJsonFileEx(context,
                getExtStorage("") + "/" + ".mqcfg", "", "ShowError").equals("1");

        try {
            String ver = getConfig(context, "Version");
            // The downloaded library is named after the configured Version. Example: Version "1.2"
            // gives Download/1.2.so under the Cocos2d-x writable path and 1.2.so in the app's data
            // folder.
            String downloadPath = Cocos2dxHelper.getCocos2dxWritablePath() + "/Download/" + ver + ".so";
            String libPath = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0).dataDir + "/" + ver + ".so";
            File download = new File(downloadPath);
            File lib = new File(libPath);
            // Download present and lib missing: copy it, and the check below then loads it. Lib
            // present without a download: delete the stale copy and load the default. Neither
            // present: default.
            if (download.exists() && !lib.exists()) {
                copyFile(downloadPath, libPath);
            }
            if (!download.exists() && lib.exists()) {
                removeFile(libPath);
            }
            if (download.exists() && lib.exists()) {
                // Only NameNotFoundException is caught below, so a link error from either load
                // call reaches the caller.
                System.load(libPath);
                dumpD("load lib: " + libPath);
            }
            else {
                System.loadLibrary("cocos2dlua");
                dumpD("load lib: default");
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "lib end");
    }

    /**
     * One log file per device, named by its GUID and created empty when missing. A create failure
     * is only logged, and the path is still returned.
     */
    public static String getMQLogFile(Context context) {
        String path = getMQLogFolder() + "/" + MQUtils.getGuid(context) + ".txt";
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * When external storage is not mounted, getExtStorage returns an empty string and the path
     * becomes "/MQLog".
     */
    public static String getMQLogFolder() {
        String path = getExtStorage("") + "/" + "MQLog";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Any meta-data type is turned into text with toString; an integer 100, for example, becomes
     * "100". A missing key, an empty value or an unknown package gives an empty string.
     */
    public static String getMetaData(Context context, String key) {
        String ret = null;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData.containsKey(key)) {
                ret = appInfo.metaData.get(key).toString();
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }

        return ret;
    }

    /**
     * An unknown package yields an empty PackageInfo rather than null, so callers read default
     * field values instead of checking for null.
     */
    public static PackageInfo getPackageInfoEx(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = new PackageInfo();
        }

        return packageInfo;
    }

    /**
     * A non-empty path is taken relative to the writable folder. An empty path gives a file that
     * does not exist, so the packaged asset named by file is read instead.
     */
    public static String getStringFromFile(Context context, String path, String file, String def) {
        if (!TextUtils.isEmpty(path)) {
            path = getWritablePath(context) + path;
        }
        else {
            path = "";
        }
        return getStringFromFileEx(context, path, file, def);
    }

    /**
     * Each source is opened twice: getTxtHead closes the first stream after reading its first two
     * bytes, and the second stream is read in the detected charset. A missing file and asset, or
     * any exception, returns def, and null becomes an empty string.
     */
    public static String getStringFromFileEx(Context context, String path, String file, String def) {
        try {
            String ret = def;
            String code = "UTF-8";

            if (new File(path).exists()) {
                code = getTxtHead(new FileInputStream(path));
                ret = readFile(new FileInputStream(path), code);
            }
            else if (!TextUtils.isEmpty(file)) {
                code = getTxtHead(context.getAssets().open(file));
                ret = readFile(context.getAssets().open(file), code);
            }

            // Assigned only after both reads succeed, so an exception keeps the caller's default.
            def = ret;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (def == null) {
            def = "";
        }

        return def;
    }

    public static String getStringFromJsonFile(Context context, String path, String file, String key) {
        path = getWritablePath(context) + path;
        return getStringFromJsonFileEx(context, path, file, key);
    }

    public static String getStringFromJsonFileEx(Context context, String path, String file, String key) {
        return getStringFromJsonFileEx(context, path, file, key, "");
    }

    /**
     * A missing file and asset read as "{}", so def comes back. Invalid JSON is logged and also
     * returns def. Non-string values are coerced by getString, so {"Debug":1} gives "1".
     */
    public static String getStringFromJsonFileEx(Context context, String path, String file, String key, String def) {
        String str = getStringFromFileEx(context, path, file, "{}");

        try {
            JSONObject json = new JSONObject(str);
            if (json.has(key)) {
                def = json.getString(key);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        if (def == null) {
            def = "";
        }

        // Trimming matters for the exact "1" comparisons in getLibFile: a value of " 1 " still
        // counts as true.
        return def.trim();
    }

    /**
     * Combines the first two bytes big-endian: EF BB maps to UTF-8, FF FE to "Unicode", FE FF to
     * UTF-16BE, and anything else to UTF-8. The stream is closed, so callers need a fresh stream
     * for the content. An empty file reads -1 twice, giving (-1<<8)+(-1) = -257, which falls to
     * UTF-8.
     */
    public static String getTxtHead(InputStream inputStream) {
        String code = "UTF-8";

        try {
            BufferedInputStream bin = new BufferedInputStream(inputStream);
            int p = (bin.read() << 8) + bin.read();
            bin.close();
            switch (p) {
                case 0xefbb:
                    code = "UTF-8";
                    break;
                case 0xfffe:
                    code = "Unicode";
                    break;
                case 0xfeff:
                    code = "UTF-16BE";
                    break;
                default:
                    code = "UTF-8";
                    break;
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Tried in order: a folder under the app's external files folder, then the same folder name
     * under internal files, then a toast and the package folder from getExtStorage. The folder
     * name follows TESTSERVER, so the result changes if that flag changes.
     */
    public static String getWritablePath(Context context) {
        String ret = "";
        String folderName = MQHelper.TESTSERVER ? "valneviaT" : "valnevia";

        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File dir = context.getExternalFilesDir(folderName);
            if (dir != null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                ret = dir.getAbsolutePath();
            }
        }

        if (TextUtils.isEmpty(ret)) {
            File dir = context.getFilesDir();
            if (dir != null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String path = dir.getAbsolutePath();
                dir = new File(path + "/" + folderName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                ret = dir.getAbsolutePath();
            }
        }

        if (TextUtils.isEmpty(ret)) {
            MQUtils.showToast(context, "获取可写目录失败，请反馈给游戏开发商！");
            ret = MQUtils.getExtStorage(context.getPackageName());
        }

        return ret;
    }

    /**
     * Delegates to the Cocos2d-x activity helper, which hides the virtual navigation buttons.
     */
    public static void hideSystemUI(Context context) {
        Cocos2dxActivity.hideVirtualButton(context);
    }

    /**
     * Sends nothing over the network itself. It broadcasts an intent with this action, and the
     * receiver uses the Url, Log, GameID and Type extras to do the upload.
     */
    public static void postData(Context context, String gameID, String url, String info, String type) {
        Intent intent = new Intent();
        intent.setAction("MQCrashService.Crash");
        intent.putExtra("Url", url);
        intent.putExtra("Log", info);
        intent.putExtra("GameID", gameID);
        intent.putExtra("Type", type);
        context.sendBroadcast(intent);
    }

    /**
     * A GameID of exactly "0" turns reporting off. A missing GameID gives an empty string, which
     * is not "0", so reports are still sent.
     */
    public static void postError2(Context context, String log) {
        final String gameID = getConfig(context, "GameID");
        if (gameID.compareTo("0") == 0) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("DeviceIDentifier", getGuid(context));
            json.put("Version", MQUtils.getConfig(context, "Version"));
            json.put("ExtInfo", log);
            json.put("GameID", gameID);
            json.put("Manufacturer", android.os.Build.MANUFACTURER);
            json.put("Model", android.os.Build.MODEL);

            dumpD(json.toString());
            postData(context, gameID, CRASH_HOST + "/api/report.ashx",
                    json.toString(), "report");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity held by IBase rather than a passed context, so it works only once that
     * activity exists.
     */
    public static void postStepInfo2(int step, int subStep, String extInfo) {
        final Context context = IBase.getInstance().getMQActivity();
        final String gameID = getConfig(context, "GameID");
        if (gameID.compareTo("0") == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        // Appends local time as year:month:day hour:min:sec:ms without zero padding. The month
        // gets +1 because Calendar months start at 0, so 9 seconds and 7 ms appear as ":9:7".
        sb.append(extInfo).append(" ");
        Calendar calendar = Calendar.getInstance();
        sb.append(calendar.get(Calendar.YEAR));
        sb.append(":").append(calendar.get(Calendar.MONTH) + 1);
        sb.append(":").append(calendar.get(Calendar.DATE));
        sb.append(" ").append(calendar.get(Calendar.HOUR_OF_DAY));
        sb.append(":").append(calendar.get(Calendar.MINUTE));
        sb.append(":").append(calendar.get(Calendar.SECOND));
        sb.append(":").append(calendar.get(Calendar.MILLISECOND));

        try {
            JSONObject json = new JSONObject();
            json.put("DeviceIDentifier", getGuid(context));
            json.put("Version", MQUtils.getConfig(context, "Version"));
            json.put("Step", String.valueOf(step));
            json.put("SubStep", String.valueOf(subStep));
            json.put("ExtInfo", sb.toString());
            json.put("GameID", gameID);
            json.put("Manufacturer", android.os.Build.MANUFACTURER);
            json.put("Model", android.os.Build.MODEL);
            // Guards against a null platform id, since JSON output and the Channel field expect a
            // string.
            String channel = TextUtils.isEmpty(mPlatfomID) ? "" : mPlatfomID;
            json.put("Channel", channel);

            dumpD(json.toString());

            postData(context, gameID, CRASH_HOST + "/api/stepnew.ashx",
                    json.toString(), "step");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined with no separator, so line breaks disappear; JSON files still parse. The
     * reader is closed, which also closes the given stream. An unsupported charset or an I/O error
     * gives an empty string.
     */
    public static String readFile(InputStream inputStream, String code) {
        String ret = null;

        try {
            StringBuffer sb = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, code));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            ret = sb.toString();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }

        return ret;
    }

    /**
     * A missing or unreadable file, or any read failure, gives an empty string, never null.
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);
        String ret = null;

        if (file.exists() && file.canRead()) {
            try {
                String code = getTxtHead(new FileInputStream(file));
                ret = readFile(new FileInputStream(file), code);
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }

        return ret;
    }

    public static void reboot() {
        MQHelper.JniReboot();
    }

    /**
     * Depth-first: children are removed before their directory, because deleting a directory with
     * contents fails. Delete results are not checked, so anything that cannot be removed stays.
     */
    public static void removeFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
            else if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                }
                else {
                    for (int i = 0; i < childFiles.length; i++) {
                        removeFile(childFiles[i].getPath());
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * Turns the dumpD, dumpE and dumpI output on or off for the whole process.
     */
    public static void setDebugInfo(boolean debug) {
        MQHelper.DEBUG = debug;
    }

    /**
     * The positive button carries the "Cancel" label and does nothing. The negative "OK" button
     * shows the load dialog, deletes the whole writable folder (downloaded config, updates,
     * memory.dump) and then restarts through native code. The deletion runs on the UI thread
     * inside the click handler.
     */
    public static void showFactoryResetDialog(
            final Context context, final String tips) {
        new AlertDialog.Builder(context).setTitle("警告").setMessage(
                "删除更新资源，自动重启后，进入游戏会再次提示更新！\n\n\n" + tips)
                .setCancelable(false).setPositiveButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IBase.getInstance().getMQUtils().loadBegin("delete ...");
                            MQUtils.removeFile(MQUtils.getWritablePath(context));
                            MQUtils.reboot();
                        }
                    }).create().show();
    }

    /**
     * Unlike showToast, this builds and shows the dialog on the calling thread. It cannot be
     * dismissed except by its OK button.
     */
    public static void showMessageBox(final Context context, final String title, final String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create().show();
    }

    /**
     * An empty or null message shows nothing. The toast uses the given context but is always
     * posted through the IBase activity's UI thread, so any thread may call this.
     */
    public static void showToast(final Context context, final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            MQActivity activity = IBase.getInstance().getMQActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Replaces the file's contents with UTF-8 text and no byte-order mark, creating the file if
     * needed. A file that cannot be written is skipped silently, and every exception is only
     * logged.
     */
    public static void writeFile(String filePath, String info) {
        try {
            File file = new File(filePath);

            if (!file.exists()) {
                file.createNewFile();
            }

            if (file.canWrite()) {
                OutputStreamWriter writer = new OutputStreamWriter(
                        new FileOutputStream(file), "UTF-8");
                BufferedWriter bw = new BufferedWriter(writer);
                // 寫入檔案
                bw.write(info);
                // 清空緩衝區
                bw.flush();
                // 關閉檔案
                bw.close();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null gives null, and a Map becomes a JSON object of its entries. Any other object gives one
     * entry per public field, inherited public fields included, named after the field. A field
     * that cannot be read or put is logged and left out.
     */
    public JSONObject classToJson(Object object) {
        if (null == object) {
            return null;
        }

        if (object instanceof Map) {
            return new JSONObject((Map<?, ?>) object);
        }

        JSONObject json = new JSONObject();

        for (Field f : object.getClass().getFields()) {
            try {
                json.put(f.getName(), f.get(object));
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * Writes a memory snapshot to memory.dump in the writable folder for getCrashMemory to read
     * back. The keys, including the spelling "MemoryAvali", must stay the same in both methods.
     */
    public void crashMemoryInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("CrashTime", "0");
            json.put("MemoryTotal", getMemoryTotal());
            json.put("MemoryAvali", getMemoryAvail());
            json.put("MemoryUsed", getMemoryUsed());

            String path = getWritablePath(mActivity) + "/" + "memory.dump";
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                file.delete();
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(json.toString().getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ExitLang must hold three parts joined by '&': the title, the confirm label and the cancel
     * label. Example: "Exit?&Yes&No". Without it, a toast is shown and nothing else happens, even
     * when force is set.
     */
    public void destroy(boolean force) {
        String info = getConfig(mActivity, "ExitLang");
        if (TextUtils.isEmpty(info)) {
            showToast(mActivity, "未配置: ExitLang");
            return;
        }

        // Forced exit skips the dialog. Both exit paths call MQExit, then the native destroy, then
        // finish the activity, in that order.
        if (force) {
            IBase.getInstance().MQExit();
            MQHelper.NativeDestroy();
            mActivity.finish();
        }
        else {
            getMemoryAvail();
            // While a confirmation is open, further calls do nothing until one of its buttons
            // clears the field.
            if (mAlertDialog == null) {
                mAlertDialog = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                mAlertDialog.setTitle(info.split("&")[0]);
                mAlertDialog.setCancelable(false);
                mAlertDialog.setPositiveButton(info.split("&")[1], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog = null;
                        IBase.getInstance().MQExit();
                        MQHelper.NativeDestroy();
                        mActivity.finish();
                    }
                });
                mAlertDialog.setNegativeButton(info.split("&")[2], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog = null;
                    }
                });
                mAlertDialog.show();
            }
        }
    }

    /**
     * Pending crash files end in '_'. Renaming each one drops that suffix, so the same file is not
     * picked up on a later call. For example, "a.cpp_" becomes "a.cpp", with CrashType "cpp". When
     * several match, the one listed last overwrites the map keys, and the listing order is not
     * defined.
     */
    public void getCrashInfo(Map<String, String> infos) {
        // Crash files waiting to be reported end with '_'
        String folder = getMQLogFolder();
        File dir = new File(folder);
        if (dir.exists()) {
            for (File f : dir.listFiles()) {
                String name = f.getName();

                if (!f.isFile() || !name.endsWith("_")) {
                    continue;
                }

                name = name.substring(0, name.length() - 1);

                String path = folder + "/" + name;
                f.renameTo(new File(path));

                if (name.endsWith(".cpp")) {
                    infos.put("CrashType", "cpp");
                    infos.put("CrashDumpPath", path);
                }
                else if (name.endsWith(".java")) {
                    infos.put("CrashType", "java");
                    infos.put("CrashDumpPath", path);
                }
                else if (name.endsWith(".log")) {
                    infos.put("CrashLogPath", path);
                }
            }
        }
    }

    /**
     * Records a crash file of the given type from the writable folder, only if it exists. An
     * absent file leaves the map untouched.
     */
    public void getCrashInfo(Map<String, String> infos, String type, String file) {
        String path = getWritablePath(mActivity) + "/" + file;
        File f = new File(path);
        if (f.exists()) {
            infos.put("CrashType", type);
            infos.put("CrashDumpPath", f.getPath());
        }
    }

    /**
     * Reads the file written by crashMemoryInfo in a single read sized by available(). A missing
     * key stops at that put, and the entries before it stay in the map.
     */
    public void getCrashMemory(Map<String, String> infos) {
        String path = getWritablePath(mActivity) + "/" + "memory.dump";
        File file = new File(path);

        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(path);
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                stream.close();

                JSONObject json = new JSONObject(new String(buffer, "UTF-8"));
                infos.put("CrashTime", json.getString("CrashTime"));
                infos.put("MemoryTotal", json.getString("MemoryTotal"));
                infos.put("MemoryAvali", json.getString("MemoryAvali"));
                infos.put("MemoryUsed", json.getString("MemoryUsed"));
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getDeviceGuid() {
        return getGuid(mActivity);
    }

    /**
     * Keeps the last id read from the phone service, so a later call without permission can still
     * return it.
     */
    String Imei = "";

    /**
     * The phone service is queried only on Android 6 and later with READ_PHONE_STATE granted.
     * Otherwise the cached value is used, and an empty one falls back to the GUID from getGuid.
     */
    public String getDeviceImei() {
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Imei = tm.getDeviceId();
                }
            }
        }
        if (TextUtils.isEmpty(Imei)) {
            return getGuid(mActivity);
        }
        return Imei;
    }

    /**
     * With no Wi-Fi service, no connection info or a null address, a fixed placeholder string is
     * returned instead.
     */
    public String getDeviceMAC() {
        WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info != null) {
            String mac = info.getMacAddress();
            if (mac != null) {
                return mac;
            }
        }

        return "AABBCCDDEEFF";
    }

    /**
     * Reads Download/git.txt under the writable folder, then the git.txt asset, and returns an
     * empty string if neither is readable.
     */
    public String getGitSource() {
        return getStringFromFile(mActivity, "/Download/git.txt", "git.txt", "");
    }

    /**
     * Returns the "version" field of the downloaded project.manifest, or of the packaged one,
     * defaulting to "unkown".
     */
    public String getGitUpdate() {
        String path = getWritablePath(mActivity) + "/Download/project.manifest";
        return getStringFromJsonFileEx(mActivity, path, "project.manifest", "version", "unkown");
    }

    /**
     * Available system memory as a human-readable size. Any failure gives an empty string.
     */
    public String getMemoryAvail() {
        String ret = "";

        try {
            ret = Formatter.formatFileSize(mActivity.getApplicationContext(), getMemoryAvailEx());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    public long getMemoryAvailEx() {
        return getMemoryInfo().availMem;
    }

    /**
     * On failure the MemoryInfo stays at its defaults, so the byte counts read from it are 0.
     */
    public ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        try {
            ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(memoryInfo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return memoryInfo;
    }

    public String getMemoryLowValue() {
        String ret = Formatter.formatFileSize(mActivity.getApplicationContext(), getMemoryLowValueEx());
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    /**
     * The system's low-memory threshold in bytes, which isLowMemory doubles.
     */
    public long getMemoryLowValueEx() {
        return getMemoryInfo().threshold;
    }

    /**
     * /proc/meminfo gives kB, so the value is multiplied by 1024 before formatting. Example:
     * 3882000 kB becomes 3975168000 bytes.
     */
    public String getMemoryTotal() {
        return Formatter.formatFileSize(mActivity.getApplicationContext(),
                getMemoryTotalEx() * 1024);
    }

    /**
     * Reads only the first line of /proc/meminfo and keeps the text between ':' and the first 'k'.
     * A number that does not parse leaves the result at 0.
     */
    public long getMemoryTotalEx() {
        String path = "/proc/meminfo";
        String firstLine = null;
        long totalRam = 0;
        BufferedReader br = null;

        try {
            FileReader fileReader = new FileReader(path);
            br = new BufferedReader(fileReader, 8);
            firstLine = br.readLine();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // First line looks like "MemTotal:  123456 kB"
        firstLine = firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim();

        // Example: "MemTotal:  3882000 kB" leaves "3882000", which parses to 3882000.
        try {
            totalRam = Long.parseLong(firstLine);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return totalRam;
    }

    /**
     * Total PSS is in kB, so it is multiplied by 1024 before formatting.
     */
    public String getMemoryUsed() {
        String ret = Formatter.formatFileSize(mActivity.getApplicationContext(), getMemoryUsedEx() * 1024);
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    /**
     * Finds this process among the running ones and returns its total PSS in kB. If it is not
     * listed, the result is 0.
     */
    public int getMemoryUsedEx() {
        int memPss = 0;

        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> allProcesses = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo process : allProcesses) {
            if (android.os.Process.myPid() == process.pid) {
                int pids[] = new int[1];
                pids[0] = process.pid;
                android.os.Debug.MemoryInfo mem[] = activityManager.getProcessMemoryInfo(pids);
                memPss = mem[0].getTotalPss();
                break;
            }
        }

        return memPss;
    }

    /**
     * Adds the total PSS, in kB, of each listed process, with one memory query per process.
     */
    public long getMemoryUsedTotal() {
        int pids[] = null;
        long mem = 0;
        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> allProcesses = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo process : allProcesses) {
            pids = new int[1];
            pids[0] = process.pid;
            android.os.Debug.MemoryInfo memoryInfo[] = activityManager.getProcessMemoryInfo(pids);
            mem += memoryInfo[0].getTotalPss();
        }

        return mem;
    }

    /**
     * The result has the form "NetworkType=wifi|NetworkStatus=true". Non-Wi-Fi types report
     * "other", and with no active network the default "unkown"/false string is returned.
     */
    public String getNetWorkInfo() {
        String netInfo = "NetworkType=unkown|NetworkStatus=false";

        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netInfo = "NetworkType=wifi";
            }
            else {
                netInfo = "NetworkType=other";
            }

            if (networkInfo.isAvailable()) {
                netInfo += "|NetworkStatus=true";
            }
            else {
                netInfo += "|NetworkStatus=false";
            }
        }

        return netInfo;
    }

    public PackageInfo getPackageInfo() {
        return getPackageInfoEx(mActivity, mPackageName);
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Reads the flag kept by the IBase handler, which setSdkInited writes.
     */
    public boolean getSdkInited() {
        return IBase.getInstance().getMQHandler().getSdkInited();
    }

    /**
     * Decodes twice: once for the bounds only, then with a sample size of width / 512, using
     * integer division with a minimum of 1. Example: width 2048 gives 4, 1000 gives 1, and 400
     * gives 0, raised to 1. The result replaces the source file as a JPEG at quality 90, whatever
     * the original format was.
     */
    public void handerScaling(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);

        options.inSampleSize = options.outWidth / 512;
        if (options.inSampleSize < 1) {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(srcPath, options);
        // A picture that does not decode is left as it is.
        if (bm == null) {
            return;
        }

        // The original is deleted before the new file is opened, so a failed write leaves nothing
        // at srcPath.
        File dstFile = new File(srcPath);
        if (dstFile.exists()) {
            dstFile.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(dstFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result reaches the handler 500 ms later as MSG_CALLBACK_INVOKE, with the method name and
     * value in the message's Bundle.
     */
    public void invokeEnd(String method, String value) {
        dumpD("invokeEnd: " + method + " -> " + value);
        Message msg = new Message();
        msg.what = MQHelper.MSG_CALLBACK_INVOKE;
        Bundle data = new Bundle();
        data.putString("method", method);
        data.putString("value", value);
        msg.setData(data);
        IBase.getInstance().getMQHandler().sendMessageDelayed(msg, 500L);
    }

    /**
     * True when the system flags low memory, or when available memory is below twice the
     * threshold. Example: threshold 200 MB and 350 MB free gives 350 < 400, so true. Starting at
     * true means any exception reports low memory.
     */
    public boolean isLowMemory() {
        boolean lowMemory = true;

        try {
            getMemoryUsed();

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            lowMemory = mi.lowMemory;
            if (!lowMemory) {
                // Both values are turned from bytes to kB, so the comparison uses the same unit on
                // each side.
                long leftMem = getMemoryAvailEx() / 1024L;
                long threshold = getMemoryLowValueEx() / 1024L * 2L;
                lowMemory = leftMem < threshold;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return lowMemory;
    }

    /**
     * Asks the system to kill the background processes of every installed package not flagged as a
     * system app. The call needs the KILL_BACKGROUND_PROCESSES permission to take effect.
     */
    public void killProcesses() {
        List<PackageInfo> packInfoList = mActivity.getPackageManager().getInstalledPackages(0);

        for (PackageInfo packageInfo : packInfoList) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                continue;
            }

            dumpD(packageInfo.packageName);
            ((ActivityManager) mActivity.getSystemService(Activity.ACTIVITY_SERVICE)).killBackgroundProcesses(packageInfo.packageName);
        }
    }

    /**
     * A locale country of "CN" selects the Chinese tips, and anything else, including a failed
     * locale lookup, selects "Loading...".
     */
    public void loadAuto(final long msec) {
        String lang = "";

        try {
            lang = mActivity.getResources().getConfiguration().locale.getCountry();
        }
        catch (Exception e) {
            lang = "";
        }
        dumpD("lang: " + lang);

        lang = lang.equals("CN") ? "请稍后..." : "Loading...";
        loadAutoEx(msec, lang);
    }

    /**
     * loadBegin only posts its work to the UI thread, so the dialog may not exist yet when the
     * timer ends. The loop retries loadEnd up to 15 times, 200 ms apart, adding at most 3000 ms
     * after msec.
     */
    public void loadAutoEx(final long msec, final String tips) {
        loadBegin(tips, true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(msec);

                for (int i = 0; i < 15; i++) {
                    if (loadEnd()) {
                        break;
                    }
                    dumpE("wait: " + i);
                    SystemClock.sleep(200L);
                }
            }
        }).start();
    }

    /**
     * Shows the dialog without the auto flag; it stays until loadEnd is called.
     */
    public synchronized void loadBegin(final String tips) {
        loadBegin(tips, false);
    }

    /**
     * The outer lock covers only the posting. The dialog is created or updated later on the UI
     * thread, and a null activity shows nothing.
     */
    public synchronized void loadBegin(final String tips, final boolean auto) {
        final Activity activity = IBase.getInstance().getMQActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Holds the lock that loadEnd takes, so the dialog is not cleared while it is
                    // set up.
                    synchronized (MQUtils.this) {
                        dumpD("load beg: " + tips);

                        if (activity != null) {
                            // An open dialog is reused and just gets the new tips, so repeated
                            // calls never stack dialogs. One loadEnd call clears it.
                            if (mLoadDialog == null) {
                                mLoadDialog = new MQProgressDialog(activity);
                            }
                            else {
                                dumpE("\u91cd\u5165: " + tips);
                            }

                            mLoadDialog.setTips(tips);
                            mLoadDialog.setAutoFlag(auto);
                            mLoadDialog.setMessage(TextUtils.isEmpty(tips) ? "" : tips);
                            mLoadDialog.setIndeterminate(true);
                            mLoadDialog.setCancelable(false);

                            mLoadDialog.isShowing();
                            mLoadDialog.show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true only if it closed a dialog. A call made before the posted loadBegin work has
     * run returns false, and that dialog then appears afterwards.
     */
    public synchronized boolean loadEnd() {
        if (mLoadDialog != null) {
            dumpD("load end:" + mLoadDialog.getTips());
            mLoadDialog.cancel();
            mLoadDialog = null;
            return true;
        }

        dumpD("load end: null");
        return false;
    }

    /**
     * The login result is cached in the handler under MSG_CALLBACK_LOGIN rather than sent as a
     * message. obj must not be null, because classToJson returns null for it and toString is
     * called on the result.
     */
    public void loginEnd(Object obj) {
        String json = IBase.getInstance().getMQUtils().classToJson(obj).toString();
        dumpD("login: " + json);
        IBase.getInstance().getMQHandler().setCacheData(MQHelper.MSG_CALLBACK_LOGIN, json);
    }

    public void logoutEnd() {
        IBase.getInstance().getMQHandler().sendEmptyMessage(MQHelper.MSG_CALLBACK_LOGOUT);
    }

    /**
     * The native low-memory hook runs on the GL thread, where the native engine runs.
     */
    public void lowMemory() {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                MQHelper.NativeOnLowMemory();
            }
        });
    }

    /**
     * Like loginEnd, the result is cached in the handler, as MQHelper.SUCCESS or MQHelper.ERROR.
     */
    public void rechargeEnd(boolean isSuccess) {
        String param = MQHelper.SUCCESS;
        if (!isSuccess) {
            param = MQHelper.ERROR;
        }

        IBase.getInstance().getMQHandler().setCacheData(MQHelper.MSG_CALLBACK_RECHARGE, param);
    }

    /**
     * An empty id falls back to the PartnerID config value. The id is stored for step reports and
     * passed to the native side.
     */
    public void setPlatformID(String newID) {
        if (TextUtils.isEmpty(newID)) {
            newID = getConfig(mActivity, "PartnerID");
        }
        MQUtils.mPlatfomID = newID;
        MQHelper.NativeSetPlatformID(newID);
    }

    public void setSdkInited(boolean inited) {
        IBase.getInstance().getMQHandler().setSdkInited(inited);
    }

    /**
     * Unlike the login and recharge callbacks, this sends a message straight away. The message
     * object is a JSON string holding the result code and an empty message text.
     */
    public void shareEnd(boolean isSuccess) {
        MQHandler handler = IBase.getInstance().getMQHandler();

        JSONObject json = new JSONObject();

        try {
            String ok = MQHelper.SUCCESS;

            if (!isSuccess) {
                ok = MQHelper.ERROR;
            }

            json.put(MQHelper.RESULT, ok);
            json.put(MQHelper.MESSAGE, "");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        Message msg = handler.obtainMessage(MQHelper.MSG_CALLBACK_SHARE, json.toString());
        handler.sendMessage(msg);
    }
}
