/*
 * Stand-in for okhttputils' Callback (not served by any registry): what a request answers, on the
 * main thread. parseNetworkResponse runs in the background and turns the response into T.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Reads the successful response; called off the main thread.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * Upload or download progress: progress is the share done, from 0 to 1, of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }
}
