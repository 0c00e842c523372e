/*
 * Serializable record of a user id with account and password text, created empty or all at once
 * and changed through setters.
 */
package com.briratia.function.entity.user;

import java.io.Serializable;

/**
 * 登录账号,缓存用
 */
public class UserAccount implements Serializable {

    /*用户id*/
    private int id;
    /*账号*/
    private String account;
    /*密码*/
    private String password;

    public UserAccount() {
    }

    /**
     * Stores the arguments as given; no trimming or validation happens here.
     */
    public UserAccount(int id, String account, String password) {
        this.id = id;
        this.account = account;
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
