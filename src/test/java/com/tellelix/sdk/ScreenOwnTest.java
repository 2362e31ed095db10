/*
 * Lays out the own SDK's pages on an 800 by 480 dp landscape screen. It checks that each page
 * keeps its fixed width and shows its texts without cutting them off, and that the password field
 * masks its text until the show toggle is pressed. The size test passes through the auto-login,
 * login menu, account login, phone register and cashier pages in one session.
 */
package com.tellelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tellelix.sdk.account.ui.AutoLoginView;
import com.tellelix.sdk.account.ui.PayDialogView;
import com.tellelix.sdk.route.ActionRouter;
import com.valnevia.sdk.MQHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The own SDK's pages on a 800 × 480 screen. */
@Config(qualifiers = "w800dp-h480dp-land")
public class ScreenOwnTest extends OwnSdkTest {
    /** The page shows at its own width, and each of its texts has room. */
    private static void ownSize(int widthDp) {
        // getWidth is in pixels, so comparing it with a dp width depends on a density of one pixel
        // per dp under this configuration.
        View root = page().getView();
        assertEquals(widthDp, root.getWidth());
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (TextView text : texts) {
            // Edit fields are skipped because they scroll their text; hidden or empty views have
            // nothing that needs to fit.
            if (text.isShown() && text.length() > 0 && !(text instanceof EditText)) {
                // A text fits if its view is at least as wide as the measured text, allowing one
                // pixel for rounding, or if it wraps; for example, a 99 px view passes a 100 px
                // string.
                assertTrue(text.getText() + " is cut off", text.getWidth() >= text.getPaint().measureText(text.getText().toString()) - 1
                        || text.getLineCount() > 1);
            }
        }
    }

    @Test
    public void eachPageKeepsItsOwnSize() {
        String name = registerAndVerify("110105198001010016");
        MQHelper.JniLogout();
        idle(1000);
        loginMenu();
        assertTrue(page() instanceof AutoLoginView);
        idle(1000);
        // The login pages are 330 wide; the cashier checked below is 350.
        ownSize(330);
        assertTrue(texts(page().getView()).contains(name));
        clickText("更换账号");
        ownSize(330);
        click(ActionRouter.registerAccountLogin());
        ownSize(330);
        hostOf().dismissDialog();
        menu();
        click(ActionRouter.registerUserLogin());
        ownSize(330);

        hostOf().dismissDialog();
        visitor();
        MQHelper.JniRecharge(recharge(6));
        waitFor(() -> page() instanceof PayDialogView && page().getView().isShown());
        ownSize(350);
    }

    @Test
    public void passwordsStayMaskedUntilShown() {
        menu();
        click(ActionRouter.registerAccountLogin());
        List<EditText> fields = new ArrayList<>();
        collect(page().getView(), EditText.class, fields);
        // The second edit field on the account page is the password.
        EditText password = fields.get(1);
        password.setText("pw1234");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        clickText("显示");
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        clickText("隐藏");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The toggle is a single view whose text switches, so exactly one 显示 remains after hiding
        // again.
        assertEquals(1, texts(page().getView()).stream().filter("显示"::equals).count());
    }
}
