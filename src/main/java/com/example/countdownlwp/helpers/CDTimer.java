package com.example.countdownlwp.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown timer on the main looper, like android.os.CountDownTimer, whose final start() can't
 * return this type. onTick comes every countDownInterval after start(), the first one interval
 * after it and the last one when millisInFuture has passed; then onFinish, unless cancel() was
 * called in that tick. start() may be called again, also from onFinish, to run it once more.
 */
public abstract class CDTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            long tickStart = SystemClock.elapsedRealtime();
            long millisLeft = Math.max(mStopTimeInFuture - tickStart, 0);
            onTick(millisLeft);
            if (mCancelled) return;
            if (millisLeft == 0) {
                onFinish();
                return;
            }
            // The next tick comes one interval after this one began, or when the time is up.
            long delay = Math.min(millisLeft, mCountdownInterval) - (SystemClock.elapsedRealtime() - tickStart);
            sendEmptyMessageDelayed(0, Math.max(delay, 0));
        }
    };

    public CDTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CDTimer start() {
        mCancelled = false;
        mHandler.removeMessages(0);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendEmptyMessageDelayed(0, Math.min(mMillisInFuture, mCountdownInterval));
        return this;
    }

    public final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(0);
    }
}
