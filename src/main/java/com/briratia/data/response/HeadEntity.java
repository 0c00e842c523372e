/*
 * Holds the code and message of a server response head as plain strings; nothing here checks the
 * code.
 */
package com.briratia.data.response;

/**
 * 响应头,code 为 000000 时成功
 */
public class HeadEntity {

    /*状态码*/
    private String code;
    /*提示信息*/
    private String msg;

    /**
     * Compare the code as a string, since read as a number its leading zeros would be lost.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
