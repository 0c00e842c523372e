/*
 * Immutable event pairing a market item id with its new collect code; being a separate type,
 * subscribers to course collect events do not receive it.
 */
package com.briratia.function.entity.eventbus;

/**
 * 集市商品收藏状态改变
 */
public class RefreshCollecionToMarkBus {

    /*商品id*/
    private int id;
    /*收藏状态 1:已收藏 2:未收藏*/
    private String tab;

    public RefreshCollecionToMarkBus(int id, String tab) {
        this.id = id;
        this.tab = tab;
    }

    public int getId() {
        return id;
    }

    public String getTab() {
        return tab;
    }
}
