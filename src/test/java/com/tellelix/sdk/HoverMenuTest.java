/*
 * Exercises the dialog manager's floating button: it shows, expands on a tap, folds by itself, is
 * dragged and snaps to an edge, and routes menu items to their pages. The button and its parts are
 * private, so the tests reach them by reflection on field names, and renaming those fields breaks
 * these tests. The login info a test caches is cleared after it, so the next test starts as a
 * tourist.
 */
package com.tellelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.qiyukf.unicorn.api.Unicorn;
import com.tellelix.common.MidCache;
import com.tellelix.entity.MidConfig;
import com.tellelix.sdk.dialog.DialogManager;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.route.ActionDialogFactory;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;
import com.tellelix.sdk.ui.hover.HoverFloatView;
import com.tellelix.sdk.ui.hover.MidHoverMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class HoverMenuTest extends SdkPageTest {
    private DialogManager manager;
    private HoverFloatView hover;

    /**
     * getDeclaredField looks only at the runtime class itself, so a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Before
    public void floating() throws Exception {
        // The login view is built by hand to reach its private dialog manager, whose
        // createHoverButton makes the button the tests read back.
        AccountManager accounts = new AccountManager(game);
        accounts.loginView = new com.tellelix.sdk.ui.LoginView(game, accounts);
        manager = (DialogManager) field(accounts.loginView, "manager");
        manager.createHoverButton();
        hover = (HoverFloatView) field(manager, "hoverButton");
        idle(0);
    }

    @After
    public void loggedOut() {
        MidCache.setCache("mid_login_info", null);
    }

    private boolean expanded() throws Exception {
        return (Boolean) field(hover, "isExpand");
    }

    /**
     * Taps the cat view, checks the menu opened, then taps the item with the given id in the left
     * menu, idling a second after each tap so posted work runs.
     */
    private void openAndTap(int item) throws Exception {
        ((View) field(hover, "catView")).performClick();
        idle(1000);
        assertTrue(expanded());
        ((MidHoverMenu) field(hover, "leftMenu")).findViewById(item).performClick();
        idle(1000);
    }

    @Test
    public void buttonShowsOpensAndFoldsWhenLeftAlone() throws Exception {
        assertTrue(hover.isShown());
        ((View) field(hover, "catView")).performClick();
        idle(1000);
        assertTrue(expanded());
        // With no further touch, 3.5 more seconds are enough for the menu to fold by itself.
        idle(3500);
        assertFalse(expanded());
    }

    @Test
    public void dragMovesTheButtonAndItSnapsToASide() throws Exception {
        View cat = (View) field(hover, "catView");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) field(hover, "windowParams");
        int y = params.y;
        long now = SystemClock.uptimeMillis();
        cat.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The window follows the finger, so the finger stays over the button.
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Each event is made at (200,300) and shifted by (-150,-250) to (50,50), 40 pixels
            // from the down point at (10,10).
            MotionEvent event = MotionEvent.obtain(now, now + 50, action, 200, 300, 0);
            event.offsetLocation(-150, -250);
            cat.dispatchTouchEvent(event);
        }
        idle(1000);
        // A drag must not count as a tap, so the menu stays folded while the window's y changes.
        assertFalse(expanded());
        assertNotEquals(y, params.y);
        // Snapping leaves the left edge at 0 or the right edge within one pixel of the display
        // width.
        assertTrue(params.x == 0 || params.x + params.width >= game.getResources().getDisplayMetrics().widthPixels - 1);
    }

    @Test
    public void itemsRouteToTheirPagesAndRefuseATourist() throws Exception {
        // No login info is cached, so the player counts as a tourist and the security centre is
        // refused with a toast.
        openAndTap(ActionRouter.registerSecurityCentre());
        assertEquals("游客无法进入当前操作", ShadowToast.getTextOfLatestToast());

        MidLoginInfo info = new MidLoginInfo();
        info.uid = "u1";
        info.userName = "player1";
        info.password = "pw1234";
        MidCache.setCache("mid_login_info", info);
        openAndTap(ActionRouter.registerSecurityCentre());
        assertSame(ActionDialogFactory.getAccountBindDialog(game), page());

        openAndTap(ActionRouter.registerIdAuth());
        assertSame(ActionDialogFactory.getIdCardRebindDialog(game), page());

        // Points the forum at the local server so the web page has an address it can load.
        MidCache.getCache("mid_config_info", MidConfig.class).forumHost = "http://127.0.0.1:37651/forum";
        openAndTap(ActionRouter.registerForum());
        assertSame(ActionDialogFactory.getWebPageDialog(game), page());

        ((MidHoverMenu) field(hover, "leftMenu")).updateItem();
        // Only calls made after this count are checked, so earlier calls to the service library
        // cannot match.
        int calls = Unicorn.calls().size();
        openAndTap(IdFactory.customerServiceId());
        assertTrue(Unicorn.calls().subList(calls, Unicorn.calls().size()).contains("openServiceActivity(联系客服, quleqi_1159)"));

        // With a QQ number in the login info, updateItem must offer the QQ item, which opens the
        // QQ dialog.
        info.qq = "800088";
        ((MidHoverMenu) field(hover, "leftMenu")).updateItem();
        openAndTap(ActionRouter.registerCustomerServiceQq());
        assertSame(ActionDialogFactory.getQqDialog(game), page());
    }
}
