package com.tellelix.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A timer whose callbacks run on the main looper. With a total time it counts down, ticking every
 * interval, and finishes when the time is up; without one it ticks every interval until cancelled.
 */
public class MidCountDownTimer {
    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onFinish();

        void onCancel();
    }

    private static final long FOREVER = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long millisInFuture;
    private final long interval;
    private final TickListener listener;
    private long stopTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (millisInFuture == FOREVER) {
                handler.postDelayed(this, interval);
                listener.onTick(FOREVER);
                return;
            }
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                listener.onFinish();
            } else {
                handler.postDelayed(this, Math.min(interval, left));
                listener.onTick(left);
            }
        }
    };

    /** Ticks every interval milliseconds until cancelled. */
    public MidCountDownTimer(long interval, TickListener listener) {
        this(FOREVER, interval, listener);
    }

    public MidCountDownTimer(long millisInFuture, long interval, TickListener listener) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        this.listener = listener;
    }

    /** The first tick comes after one interval for the repeating form, at once for the countdown. */
    public synchronized void start() {
        running = true;
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.removeCallbacks(tick);
        if (millisInFuture == FOREVER) {
            handler.postDelayed(tick, interval);
        } else {
            handler.post(tick);
        }
    }

    public synchronized void cancel() {
        handler.removeCallbacks(tick);
        if (running) {
            running = false;
            listener.onCancel();
        }
    }
}
