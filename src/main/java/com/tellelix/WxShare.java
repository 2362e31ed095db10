/*
 * Shares an image or a web-page link to WeChat through the Tencent OpenSDK. shareWeixin creates
 * and registers the API object and gets the picture, either by downloading it through MidHttpApi
 * or by opening an asset or file. It decodes the picture into a Bitmap and passes it to share,
 * which builds and sends the request. Type "2" sends a web page to a chat, "0" sends an image to
 * the timeline, and any other type sends an image to a chat. Both branches recycle the bitmap they
 * are given, so it cannot be reused after a share.
 */
package com.tellelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.tellelix.api.MidHttpApi;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class WxShare {
    private Context mContext;
    InputStream inputStream;
    /**
     * Static, so each shareWeixin call replaces the instance that getWxApi returns for every
     * WxShare; it is null before the first share.
     */
    private static IWXAPI mWxApi;

    public WxShare(Context context) {
        mContext = context;
    }

    /**
     * Recycling frees bmp after compression, so callers must not touch it afterwards; PNG ignores
     * the quality value of 100.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so "img" at time 1000 gives
        // "img1000"; a null type gives just the time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The source is chosen by substring. "assets" opens the part after the first '/', so
     * "assets/a.png" opens "a.png". Anything else is a file path; shareWeixin downloads "http"
     * images itself. Errors are only logged and null is returned.
     */
    private InputStream getImgInputStream(String imgUrl) {
        // Cleared first so a failed open returns null rather than the stream from an earlier call.
        inputStream = null;
        if (imgUrl.contains("assets")) {
            try {
                // With no '/' the index is -1 and the whole string is opened, so "myassets.png" is
                // looked up as that asset name.
                inputStream = mContext.getResources().getAssets().open(imgUrl.substring(imgUrl.indexOf("/") + 1));
            } catch (Exception e) {
                dumpD(e.toString());
            }
        } else {
            File file = new File(imgUrl);
            try {
                inputStream = new FileInputStream(file);
            } catch (Exception e) {
                dumpD(e.toString());
            }
        }
        return inputStream;
    }

    public static IWXAPI getWxApi() {
        return mWxApi;
    }

    void dumpD(String msg) {
        Log.d("XXS-", msg);
    }

    public void shareWeixin(final String appId, final String type, final String title, final String url, final String imgUrl,
                            final String desc) {
        mWxApi = WXAPIFactory.createWXAPI(mContext, appId);
        mWxApi.registerApp(appId);
        // An "http" image arrives later through MidHttpApi, so the share waits for it.
        if (imgUrl.contains("http")) {
            MidHttpApi.get(imgUrl, null, new MidHttpApi.IMidHttpHandler() {
                @Override
                public void OnFail(Exception exception) {
                    dumpD(exception.toString());
                }

                @Override
                public void OnSuccess(MidHttpApi.MidHttpResponse response) {
                    // Runs in the HTTP callback; a body that is not an image decodes to null,
                    // which share rejects.
                    share(type, title, url, BitmapFactory.decodeStream(new ByteArrayInputStream(response.getBytes())), desc);
                }
            });
        } else {
            share(type, title, url, BitmapFactory.decodeStream(getImgInputStream(imgUrl)), desc);
        }
    }

    private void share(final String type, final String title, final String url, final Bitmap thumb, final String desc) {
        final int WX_THUMB_SIZE = 144;
        // An image that could not be read or decoded shares nothing.
        if (thumb == null) {
            dumpD("no image to share");
            return;
        }
        // Logs the bitmap size in KB: for example, 576 bytes per row times 144 rows is 82944
        // bytes, shown as 81.
        dumpD("bitmap: " + thumb.getRowBytes() * thumb.getHeight() / 1024);
        // type must not be null here, since equals is called on it.
        if (type.equals("2")) {
            dumpD("。。。。。2");
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = title;
            msg.description = desc;
            // The full decoded image becomes the thumbnail here and is recycled afterwards.
            msg.thumbData = bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            mWxApi.sendReq(req);
        } else {
            WXImageObject imgObj = new WXImageObject(thumb);
            dumpD("。。。。。a");
            WXMediaMessage msg = new WXMediaMessage();
            dumpD("。。。。。b");
            msg.mediaObject = imgObj;

            dumpD("。。。。。c");
            // Scaled to exactly 144 by 144 whatever the aspect ratio, so a 1080 by 720 image is
            // squeezed; the original is recycled next.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
            dumpD("。。。。。d");
            thumb.recycle();
            dumpD("。。。。。e");
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            dumpD("。。。。。f");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            dumpD("。。。。。g");
            req.transaction = buildTransaction("img");
            dumpD("。。。。.h");
            req.message = msg;
            dumpD("。。。。。i");
            // Only "0" selects the timeline; every other value shares to a chat.
            req.scene = !TextUtils.isEmpty(type) && type.equals("0") ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;
            dumpD("。。。。。j");
            mWxApi.sendReq(req);
            dumpD("。。。。。k");
        }
    }

}
