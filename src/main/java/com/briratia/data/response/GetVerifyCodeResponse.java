/*
 * Holds a single HeadEntity, the response head, through a plain getter and setter.
 */
package com.briratia.data.response;

public class GetVerifyCodeResponse {

    /**
     * head : {"status":0,"msg":"","data":"","tag":""}
     */

    private HeadEntity head;

    public void setHead(HeadEntity head) {
        this.head = head;
    }
    public HeadEntity getHead() {
        return head;
    }

}
