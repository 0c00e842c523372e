/*
 * Holds a connection-status flag, false until set, and a message count, each with a plain getter
 * and setter; the flag is a nullable Boolean, so a caller can set it to null.
 */
package com.briratia.function.entity.eventbus;

/**
 * 通知融云连接通知
 */
public class RongBus {

    /**
     * 融云登录监听
     */
    private Boolean rongYunStatus = false;

    /*融云消息数量*/
    private int mssageNumber;

    public Boolean getRongYunStatus() {
        return rongYunStatus;
    }

    public void setRongYunStatus(Boolean rongYunStatus) {
        this.rongYunStatus = rongYunStatus;
    }

    public int getMssageNumber() {
        return mssageNumber;
    }

    public void setMssageNumber(int mssageNumber) {
        this.mssageNumber = mssageNumber;
    }
}
