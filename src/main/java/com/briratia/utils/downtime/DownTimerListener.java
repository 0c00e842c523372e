package com.briratia.utils.downtime;

/**
 * 倒计时回调, 在主线程调用
 */
public interface DownTimerListener {

    /**
     * 每秒一次
     *
     * @param millisUntilFinished 剩余毫秒
     */
    void onTick(long millisUntilFinished);

    /**
     * 倒计时结束
     */
    void onFinish();
}
