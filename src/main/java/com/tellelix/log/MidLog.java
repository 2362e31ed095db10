package com.tellelix.log;

import android.content.Context;

/**
 * The SDK's log: each line goes to logcat under "MS" and to the log files FileLogger keeps under
 * the app dir. init also has uncaught exceptions written there before the handler it found runs.
 */
public final class MidLog {
    public static synchronized void init(Context context) {
        FileLogger.init(context);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Catcher) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Catcher(previous));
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
