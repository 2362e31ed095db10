/*
 * Holds one static context and at most one progress dialog, shared by all callers. init must run
 * first, since with no context the calls do nothing. Each public call posts a runnable to the main
 * looper, so the UI work happens after the call returns, in posting order. Both exit dialogs use
 * the same listener builder, which answers the handler with a new result.
 */
package com.tellelix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.tellelix.entity.result.MidResult;

/**
 * The SDK's progress, toasts and message dialogs on the context given to init, the game's
 * activity. Every call may come from any thread and is run on the UI thread.
 */
public final class LoadingDialog {
    /**
     * Tied to the main looper, so posts from any thread run on the UI thread.
     */
    private static final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * A later init replaces this for every call that follows, including runnables already posted
     * but not yet run.
     */
    private static Context context;
    /**
     * Null when no progress dialog is showing, so the next show builds a new one on the current
     * context.
     */
    private static ProgressDialog progress;

    public static void init(Context context) {
        LoadingDialog.context = context;
    }

    /**
     * A null context or a finishing activity makes the dialog calls skip silently; a context that
     * is not an activity passes this check.
     */
    private static boolean usable() {
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    public static void showProgress(final String message) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                if (!usable()) {
                    return;
                }
                // Reused while it exists, so a second showProgress changes the message of the
                // visible dialog instead of stacking another one.
                if (progress == null) {
                    progress = new ProgressDialog(context);
                    progress.setCancelable(false);
                }
                progress.setMessage(message);
                progress.show();
            }
        });
    }

    public static void dismissProgress() {
        ui.post(new Runnable() {
            @Override
            public void run() {
                // Dismissing twice does nothing the second time, because the field is already
                // null.
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            }
        });
    }

    public static void showToast(final CharSequence message) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                // Toasts check only for a non-null context, so they skip the usable test that the
                // dialogs apply.
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void showMessageDialog(String title, String message) {
        // A null listener means the button only closes the dialog.
        showMessageDialogWithListener(title, message, null);
    }

    public static void showMessageDialogWithListener(final String title, final String message,
                                                     final DialogInterface.OnClickListener listener) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                if (usable()) {
                    new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                            .setCancelable(false).setPositiveButton("确定", listener).show();
                }
            }
        });
    }

    /**
     * The only way out is the exit button, which answers handler with ret 0.
     */
    public static void showExitDialog(final String message, final IMidApiHandler<MidResult> handler) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                if (usable()) {
                    // Not cancelable, so neither back nor an outside tap can dismiss it; the exit
                    // button is the only way out.
                    new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setCancelable(false)
                            .setPositiveButton("退出游戏", exit(handler)).show();
                }
            }
        });
    }

    /**
     * Asks before leaving the game: confirming answers handler with ret 0, cancelling does nothing.
     */
    public static void showExitConfirm(final IMidApiHandler<MidResult> handler) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                if (usable()) {
                    // Cancel has a null listener, so it just closes the dialog and the handler
                    // hears nothing.
                    new AlertDialog.Builder(context).setMessage("确定要退出游戏吗？").setCancelable(false)
                            .setPositiveButton("确定", exit(handler)).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    /**
     * A dialog that fills the screen's width and height with its window; applyFullScreen shows it.
     */
    public static class ConfirmDialog extends AlertDialog {
        public ConfirmDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * show must run first so the window's decor view exists; the flags hide the status and
         * navigation bars, and sticky immersive lets them reappear briefly on a swipe.
         */
        public void applyFullScreen() {
            show();
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private static DialogInterface.OnClickListener exit(final IMidApiHandler<MidResult> handler) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ret keeps its default of 0, which is what makes this a success; msg is set to
                // "exit".
                MidResult result = new MidResult();
                result.msg = "exit";
                handler.onResult(result);
            }
        };
    }
}
