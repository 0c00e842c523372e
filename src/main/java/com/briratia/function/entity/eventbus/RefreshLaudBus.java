/*
 * Immutable event with a post id, a like code and a like count.
 */
package com.briratia.function.entity.eventbus;

/**
 * 发现点赞状态改变
 */
public class RefreshLaudBus {

    /*发现id*/
    private int id;
    /*点赞状态 1:已点赞 2:未点赞*/
    private String tab;
    /*点赞数*/
    private int laudNumber;

    /**
     * Carries the absolute count, so a receiver can set it directly instead of adding or
     * subtracting one.
     */
    public RefreshLaudBus(int id, String tab, int laudNumber) {
        this.id = id;
        this.tab = tab;
        this.laudNumber = laudNumber;
    }

    public int getId() {
        return id;
    }

    public String getTab() {
        return tab;
    }

    public int getLaudNumber() {
        return laudNumber;
    }
}
