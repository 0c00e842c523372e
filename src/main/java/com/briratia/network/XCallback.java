/*
 * Receives Rest's parsed JSON result: success, a non-success code, or an exception.
 */
package com.briratia.network;

import org.json.JSONObject;

public interface XCallback {
    void onSuccess(JSONObject object, String message, String code);

    void onFailure(JSONObject object, String message, String code);

    void onError(Exception exception);
}
