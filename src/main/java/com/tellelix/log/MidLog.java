package com.tellelix.log;

import android.content.Context;

/**
 * The SDK's log: each line goes to logcat under "MS" and to the log files FileLogger keeps under
 * the app dir. The first init also has uncaught exceptions written there before the handler it
 * found runs; a later init leaves the chain as it is, with the handlers set since in front.
 */
public final class MidLog {
    private static boolean catching;

    public static synchronized void init(Context context) {
        FileLogger.init(context);
        if (catching) {
            return;
        }
        catching = true;
        Thread.setDefaultUncaughtExceptionHandler(new Catcher(Thread.getDefaultUncaughtExceptionHandler()));
    }

    public static void d(String msg) {
        FileLogger.logDebug(msg);
    }

    public static void e(Throwable e) {
        FileLogger.logThrowable(e);
    }

    private static final class Catcher implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Catcher(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            FileLogger.logUncaught(t, e);
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        }
    }
}
