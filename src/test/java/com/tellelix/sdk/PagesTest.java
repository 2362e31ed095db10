/*
 * Opens every page that ActionDialogFactory can build in a real MidDialog and checks that each
 * page shows, has a drawable in every image view, and has some content: either a web view or at
 * least one non-empty text. Pages are found by reflection, so a new static method returning
 * BasePage joins the loop by itself and changes the count checked at the end.
 */
package com.tellelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.ImageView;

import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.DialogManager;
import com.tellelix.sdk.dialog.MidDialog;
import com.tellelix.sdk.route.ActionDialogFactory;

import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class PagesTest extends SdkPageTest {
    @Test
    public void everyPageOpensInTheDialogWithItsImagesAndText() throws Exception {
        // Built only for what its constructor does; the instance is never used again.
        new DialogManager(game, recorder());
        int pages = 0;
        for (Method getter : ActionDialogFactory.class.getMethods()) {
            // Only static methods whose return type is exactly BasePage count, so instance methods
            // and methods returning a subclass stay out of the 25.
            if (!Modifier.isStatic(getter.getModifiers()) || getter.getReturnType() != BasePage.class) {
                continue;
            }
            // The receiver is null because the method is static; each getter takes the game
            // activity as its only argument.
            BasePage page = (BasePage) getter.invoke(null, game);
            MidDialog dialog = new MidDialog(game);
            assertTrue(getter.getName(), dialog.setPage(page));
            dialog.show();
            idle(0);
            assertTrue(getter.getName(), page.getView().isShown());
            List<ImageView> images = new ArrayList<>();
            collect(page.getView(), ImageView.class, images);
            for (ImageView image : images) {
                assertNotNull(getter.getName(), image.getDrawable());
            }
            List<WebView> web = new ArrayList<>();
            collect(page.getView(), WebView.class, web);
            // A page with neither a web view nor any TextView holding text fails, with the
            // getter's name as the message.
            assertTrue(getter.getName(), !web.isEmpty() || texts(page.getView()).stream().anyMatch(t -> !t.isEmpty()));
            dialog.dismiss();
            pages++;
        }
        // Catches the reflection filter matching more or fewer factory methods than expected.
        assertEquals(25, pages);
    }
}
