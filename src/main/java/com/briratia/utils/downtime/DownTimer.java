/*
 * Wraps an Android CountDownTimer that passes each tick and the finish on to the listener. The
 * listener is read at each callback, so it can be swapped or cleared while the countdown runs.
 */
package com.briratia.utils.downtime;

import android.os.CountDownTimer;

/**
 * 倒计时: 每秒通过 DownTimerListener 回调剩余时间, 结束时回调 onFinish
 */
public class DownTimer {
    /**
     * Ticks are requested every 1000 ms.
     */
    private static final long INTERVAL = 1000;

    private DownTimerListener mListener;
    private CountDownTimer mTimer;

    public void setListener(DownTimerListener listener) {
        mListener = listener;
    }

    /**
     * 开始倒计时, 正在进行的倒计时先停止
     *
     * @param millisInFuture 总毫秒, 如 180 * 1000
     */
    public void startDown(long millisInFuture) {
        // Any running countdown is cancelled first, so two timers never call the same listener.
        stopDown();
        mTimer = new CountDownTimer(millisInFuture, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mListener != null) {
                    mListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    /**
     * 停止倒计时, 不回调 onFinish
     */
    public void stopDown() {
        if (mTimer != null) {
            // cancel stops further ticks and onFinish; setting the field to null makes repeated
            // stopDown calls harmless.
            mTimer.cancel();
            mTimer = null;
        }
    }
}
