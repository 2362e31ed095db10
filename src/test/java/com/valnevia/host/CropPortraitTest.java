/*
 * Runs the CropPortrait native command end to end: the JNI call starts an album or camera intent,
 * the test feeds a picture back, and the CropActivity that follows is confirmed. The answer sent
 * to native code, captured by ShadowMQHelper, is then checked along with the saved PNG. ask sets
 * the output path that later assertions read, so it runs before cropAndConfirm. Other tests check
 * that the round frame draws the same pixels on repeated draws and that only the picker's own
 * cancelled result reports an error.
 */
package com.valnevia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.valnevia.sdk.MQActivity;
import com.valnevia.sdk.MQHelper;
import com.valnevia.sdk.crop.CropActivity;
import com.valnevia.sdk.crop.CropLayout;

import org.cocos2dx.lib.ShadowMQHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Native graphics make Bitmap compress, decode and draw produce real pixels, which the saved-file
 * and frame checks read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPortraitTest extends HostTest {
    /**
     * Exact callback strings native code must receive; the message field is empty in both the
     * success and the error answer.
     */
    private static final String SUCCESS = "NativeInvokeEnd(CropPortrait, {\"result\":\"success\",\"message\":\"\"})";
    private static final String ERROR = "NativeInvokeEnd(CropPortrait, {\"result\":\"error\",\"message\":\"\"})";

    private File path;

    /**
     * Source 1 leads to a GET_CONTENT intent and source 2 to an image capture, as the tests
     * assert. Shape 1 with a 64x64 size is the setting whose saved file the album test checks.
     */
    private Intent ask(MQActivity game, int source) {
        path = new File(app.getFilesDir(), "portrait/head.png");
        MQHelper.JniInvoke("CropPortrait", "{\"source\":" + source + ",\"path\":\"" + path
                + "\",\"shape\":1,\"width\":64,\"height\":64,\"quality\":90}");
        return shadowOf(game).getNextStartedActivity();
    }

    private void cropAndConfirm(MQActivity game, String answer) throws Exception {
        // Takes the activity started after the picture result, so this must follow pick or
        // receiveResult, or it picks up the wrong intent.
        Intent crop = shadowOf(game).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        findConfirm(activity).performClick();
        // Polls up to 100 rounds of a 20 ms sleep plus 100 ms of looper time, since the answer may
        // not arrive in a single pass. On timeout it returns quietly and leaves the assertion to
        // the caller.
        for (int i = 0; i < 100 && !ShadowMQHelper.received().contains(answer); i++) {
            Thread.sleep(20);
            idle(100);
        }
    }

    private static Button findConfirm(Activity activity) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Finds the button by its label text and takes the first match, so changing that label in
        // CropActivity breaks the lookup.
        activity.getWindow().getDecorView().findViewsWithText(found, "确定", android.view.View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    private void pick(MQActivity game, byte[] bytes) {
        Intent pick = ask(game, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The shadow content resolver serves the registered bytes for this URI, so any content URI
        // works.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(bytes));
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void albumPictureIsCroppedSavedAndReported() throws Exception {
        MQActivity game = startGame().get();
        // A 120x90 opaque red picture, wider than tall, which the crop must bring down to the
        // 64-pixel output.
        Bitmap red = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        pick(game, png.toByteArray());
        cropAndConfirm(game, SUCCESS);

        assertTrue(ShadowMQHelper.received().contains(SUCCESS));
        byte[] file = Files.readAllBytes(path.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(64, saved.getWidth());
        // The centre pixel stays red while the corner at 0,0 is fully transparent, showing that
        // the round shape masked everything outside it.
        assertEquals(Color.RED, saved.getPixel(32, 32));
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
    }

    @Test
    public void undecodablePictureIsAnError() throws Exception {
        MQActivity game = startGame().get();
        // 64 zero bytes that no image decoder accepts, so the crop must end with the error answer.
        pick(game, new byte[64]);
        cropAndConfirm(game, ERROR);
        assertTrue(ShadowMQHelper.received().contains(ERROR));
        assertFalse(ShadowMQHelper.received().contains(SUCCESS));
    }

    @Test
    public void cameraPictureIsCroppedAndReported() throws Exception {
        MQActivity game = startGame().get();
        Intent capture = ask(game, 2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The camera result carries its picture as a Bitmap in the data extra rather than as a
        // URI.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888));
        shadowOf(game).receiveResult(capture, Activity.RESULT_OK, data);
        cropAndConfirm(game, SUCCESS);
        assertTrue(ShadowMQHelper.received().contains(SUCCESS));
    }

    @Test
    public void roundFrameDimsTheSameOnEveryDraw() throws Exception {
        MQActivity game = startGame().get();
        Intent capture = ask(game, 2);
        shadowOf(game).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Field layout = CropActivity.class.getDeclaredField("mClipImageLayout");
        layout.setAccessible(true);
        Field frame = CropLayout.class.getDeclaredField("mBorderView");
        frame.setAccessible(true);
        // Reaches the private frame view through two reflected fields; renaming either field
        // breaks this test.
        View border = (View) frame.get(layout.get(activity));
        Bitmap drawn = Bitmap.createBitmap(border.getWidth(), border.getHeight(), Bitmap.Config.ARGB_8888);
        border.draw(new Canvas(drawn));
        // Pixel 1,1 sits outside the round frame. If each draw dimmed it further, the read after
        // the second draw would differ from the first.
        int first = drawn.getPixel(1, 1);
        drawn.eraseColor(Color.TRANSPARENT);
        border.draw(new Canvas(drawn));
        assertEquals(first, drawn.getPixel(1, 1));
    }

    @Test
    public void cancelledPickReportsErrorButOtherResultsDoNot() {
        MQActivity game = startGame().get();
        Intent pick = ask(game, 1);
        // A request code the host did not issue, 4711 here, must be ignored, so no error reaches
        // native code.
        game.mCropImage.onImageSelected(4711, Activity.RESULT_CANCELED, null);
        idle(1000);
        assertFalse(ShadowMQHelper.received().contains(ERROR));

        // Only a cancelled result for the picker's own request produces the error answer.
        shadowOf(game).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle(1000);
        assertTrue(ShadowMQHelper.received().contains(ERROR));
    }
}
