/*
 * Callback in which only onSuccess is required; onError and onFailure default to returning true,
 * inProgress does nothing, and Rest.httpCallback ignores the returned booleans.
 */
package com.briratia.network;

import org.json.JSONObject;

public abstract class XRestCallback {
    protected static final String PASS_ACCOUT_ERROR = "E00000";

    public abstract void onSuccess(JSONObject object, String message, String code);

    public boolean onError(Exception e) {
        return true;
    }

    public boolean onFailure(JSONObject object, String message, String code) {
        return true;
    }

    public void inProgress(float progress, long total, int id) {
    }
}
