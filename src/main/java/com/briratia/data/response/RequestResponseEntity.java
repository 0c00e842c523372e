/*
 * Generic holder pairing a private HeadEntity with a private payload of type T.
 */
package com.briratia.data.response;

public class RequestResponseEntity<T> {

    private HeadEntity headEntity;
    private T t;
}
