/*
 * Converts parts of an org.json response into typed objects with fastjson, by turning the selected
 * part back into text and parsing that into clazz. Helpers without a key read the para field.
 */
package com.briratia.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppJson {
    /**
     * 获取数据对象，
     *
     * @param key   对象的key
     * @param obj   返回的json对象
     * @throws Exception 无该字段异常
     */
    public static  <T> T getObject(String key, JSONObject obj, Class<T> clazz) throws Exception {
        // isNull is true for a missing key or a JSON null, so both return null; a present value
        // that is not an object throws.
        if (obj.isNull(key)) {
            return null;
        } else {
            return JSON.parseObject(obj.getJSONObject(key).toString(), clazz);
        }
    }

    /**
     * 默认解析一个对象
     */
    public static  <T> T getObject(JSONObject obj, Class<T> clazz) throws Exception {
        if (obj.isNull("para")) {
            return null;
        } else {
            return JSON.parseObject(obj.getJSONObject("para").toString(), clazz);
        }
    }

    /**
     * 默认解析一个数组
     */
    public static  <T> List<T> getArray(JSONObject obj, Class<T> clazz) throws Exception {
        if (obj.isNull("para")) {
            return null;
        } else {
            return JSON.parseArray(obj.getJSONArray("para").toString(), clazz);
        }
    }

    /**
     * 获取数组数据，
     *
     * @param key   数组的key
     * @param json  返回的json对象
     * @throws Exception 无该字段异常
     */
    public static  <T> List<T> getArray(String key, JSONObject json,
                                               Class<T> clazz) throws Exception {
        // Unlike the para variant, a missing or null key yields an empty list, not null.
        if (json.isNull(key)) {
            return new ArrayList<T>();
        } else {
            return JSON.parseArray(json.getJSONArray(key).toString(), clazz);
        }
    }
}
