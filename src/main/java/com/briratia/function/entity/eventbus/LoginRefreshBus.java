/*
 * Immutable event carrying a single login flag; HomeFragment reloads its list on any instance
 * without reading the flag.
 */
package com.briratia.function.entity.eventbus;

/**
 * 登录状态改变 true:登录 false:退出登录
 */
public class LoginRefreshBus {

    private boolean login;

    public LoginRefreshBus(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
