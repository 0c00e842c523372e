package com.briratia.function.entity.eventbus;

/**
 * 我的模块更新
 */
public class MyRefreshBus {
}
