/*
 * Base for tests of the SDK's pages. Before each test it empties the page cache in
 * ActionDialogFactory and the MidCache map by reflection, then starts the game activity and
 * initialises the SDK context on it. The helpers find the MidDialog that is showing through
 * Robolectric's list of shown dialogs, press its views by id or text, type into its edit fields in
 * tree order, and gather views and texts by walking the view tree. recorder supplies callbacks
 * that only append to called.
 */
package com.tellelix.sdk;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellelix.common.MidCache;
import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.MidDialog;
import com.tellelix.sdk.entity.SdkContextInitializer;
import com.tellelix.sdk.route.ActionDialogFactory;
import com.tellelix.sdk.route.IdFactory;
import com.valnevia.host.SdkTest;
import com.valnevia.sdk.MQActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's own pages on the game's activity, each test a fresh process: no page and nothing in
 * the SDK's memory cache yet.
 */
public abstract class SdkPageTest extends SdkTest {
    protected MQActivity game;
    /**
     * Each entry is a method name followed by its arguments in brackets, e.g. login[13800138000,
     * pw1234, 123456, 0].
     */
    protected final List<String> called = new ArrayList<>();

    @Before
    public void pages() throws Exception {
        // Static caches outlive a test within one JVM, so they are cleared before the activity
        // starts; otherwise pages built for an earlier game would be reused.
        Field cache = ActionDialogFactory.class.getDeclaredField("dialogs");
        cache.setAccessible(true);
        ((SparseArray<?>) cache.get(null)).clear();
        Field cached = MidCache.class.getDeclaredField("cache");
        cached.setAccessible(true);
        ((java.util.Map<?, ?>) cached.get(null)).clear();
        game = startInitedGame().get();
        // Has to follow startInitedGame because it needs the game activity.
        SdkContextInitializer.initialize(game);
    }

    /** Callbacks that only note each call with its values. */
    protected IdFactory.LoginCallbacks recorder() {
        return (IdFactory.LoginCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IdFactory.LoginCallbacks.class}, (proxy, method, args) -> {
                    // A call with no arguments gets null args and is noted as name[], e.g.
                    // showMainPanel[].
                    called.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    return null;
                });
    }

    /** The SDK's dialog while it shows. */
    protected static MidDialog dialog() {
        MidDialog dialog = null;
        // The last MidDialog that is still showing wins; the result is null if none is showing.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MidDialog && shown.isShowing()) {
                dialog = (MidDialog) shown;
            }
        }
        return dialog;
    }

    /** The page the SDK's dialog shows now. */
    protected static BasePage page() {
        MidDialog dialog = dialog();
        // Returns null when no SDK dialog shows, which tests use to check that a page closed back
        // to the game.
        return dialog == null ? null : dialog.getPage();
    }

    /** What the dialog shows; a page may rebuild its fields on each getView. */
    private static View shown() {
        // Throws if no SDK dialog is showing.
        return dialog().getWindow().getDecorView();
    }

    protected static void click(int id) {
        shown().findViewById(id).performClick();
        idle(0);
    }

    protected static void clickText(String text) {
        ArrayList<View> found = new ArrayList<>();
        shown().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, and
        // the first match is the one clicked.
        found.get(0).performClick();
        idle(0);
    }

    /** Types values into the page's text fields, top to bottom. */
    protected static void type(String... values) {
        List<EditText> fields = new ArrayList<>();
        collect(shown(), EditText.class, fields);
        // With fewer values than fields, the rest stay untouched; with more values than fields,
        // get throws.
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    protected static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        // Pre-order walk, with a view added before its children, so the list follows tree order
        // from top to bottom.
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    protected static List<String> texts(View view) {
        List<TextView> views = new ArrayList<>();
        collect(view, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView text : views) {
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
