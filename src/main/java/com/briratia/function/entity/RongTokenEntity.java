/*
 * Serializable wrapper around a single messaging token string, with no checks on null or empty
 * values.
 */
package com.briratia.function.entity;

import java.io.Serializable;

/**
 * 融云token实体
 */
public class RongTokenEntity implements Serializable {

    /*融云token*/
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
