/*
 * Builds one HTTP endpoint from a server base address and a method path, collects parameters
 * through chained addParam calls, and sends them with OkHttpUtils as GET, POST, file upload or
 * file download. Asynchronous string requests share one path: the body goes to httpCallback, which
 * reads head.code and head.msg from the JSON and chooses onSuccess, onFailure or onError on the
 * caller's callback. Transport errors whose message marks a canceled request or a closed socket
 * are held back from the callback. The URL and the parameter map are instance state, so parameters
 * must be added before a send and stay for any later send on the same instance.
 */
package com.briratia.network;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.briratia.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class Rest {
    /**
     * Full request URL, either the base server address plus the method path from initKey, or a
     * whole URL given to setAppNetHttp.
     */
    private String mAppNetHttp;
    private String mMethod;
    /**
     * Parameters shared by every request this instance sends; values are stored as strings, and a
     * repeated key keeps only the last value.
     */
    private ArrayMap<String, String> mOkParams = new ArrayMap<>();
    /**
     * Exception messages equal to this or to NET_CANCELED are treated as interruptions and are not
     * passed to the callback's onError.
     */
    private static final String NET_SOCKET_CLOSED = "Socket closed";
    private static final String NET_CODE_Failure = "10000";
    /**
     * Only a head.code equal to this string counts as success in httpCallback; any other code,
     * including an empty one, goes to onFailure.
     */
    private static final String NET_CODE_SUCCESS = "000000";
    private static final String NET_CODE_ERROR = "10000";
    private static final String NET_CANCELED = "Canceled";

    /**
     * The method path is joined to the base address right away, so the URL is ready before any
     * parameter is added.
     */
    public Rest(String method) {
        mMethod = method;
        initKey();
    }

    /**
     * 添加一个请求参数
     */
    public Rest addParam(String onePartKey, Object onePartValue) {
        // String.valueOf turns a null value into the text null rather than dropping the parameter.
        mOkParams.put(onePartKey, String.valueOf(onePartValue));
        return this;
    }


    public Rest addParams(Map<String, String> maps) {
        // Entries from maps replace existing ones with the same key.
        mOkParams.putAll(maps);
        return this;
    }

    public Rest setAppNetHttp(String netUrl) {
        // Null or empty input is ignored and the previous URL stays; a non-empty one replaces the
        // whole URL, not only the method path.
        if (!TextUtils.isEmpty(netUrl)) {
            mAppNetHttp = netUrl;
        }
        return this;
    }


    public void initKey() {
        // The base comes from the briratia.server system property, with a built-in default when it
        // is unset; calling this again discards a URL set by setAppNetHttp.
        mAppNetHttp = System.getProperty("briratia.server", "http://203.0.113.10:8080/") + mMethod;
    }


    /**
     * 发送一个get请求，tag是请求的标识
     */
    public void get(Object tag, final XCallback callback) {
        // Logging happens before sending; tag must be non-null here because paramsToString calls
        // toString on it.
        paramsToString(tag);
        // The connection timeout is 5000 ms for this GET; the POST methods without explicit
        // timeouts use the library defaults.
        OkHttpUtils
                .get()
                .url(mAppNetHttp)
                .tag(tag)
                .params(mOkParams)
                .build()
                .connTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Canceled requests end silently; a closed socket is not forwarded either,
                        // but shows a toast below instead.
                        if (!TextUtils.equals(e.getMessage(), NET_CANCELED) && !TextUtils.equals(e.getMessage(), NET_SOCKET_CLOSED)) {
                            callback.onError(e);
                        }
                        if (TextUtils.equals(e.getMessage(), NET_SOCKET_CLOSED)) {
                            ToastUtil.showToast("服务器连接超时");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The body goes to httpCallback, which picks onSuccess, onFailure or
                        // onError.
                        httpCallback(response, callback);
                    }
                });

    }

    /**
     * Blocks the calling thread and returns the raw Response with no envelope parsing or logging;
     * the caller owns the Response and must handle IOException.
     */
    public Response getSync(Object tag) throws IOException {
        return OkHttpUtils.get().
                url(mAppNetHttp).
                tag(tag).
                params(mOkParams).
                build().
                execute();
    }

    /**
     * Same as getSync but sends the parameters as a POST form.
     */
    public Response postSync(Object tag) throws IOException {
        return OkHttpUtils.post().
                url(mAppNetHttp).
                tag(tag).
                params(mOkParams).
                build().
                execute();
    }

    /**
     * 发送一个post请求，tag是请求的标识
     */
    public void post(Object tag, final XCallback callback) {
        paramsToString(tag);
        OkHttpUtils
                .post()
                .url(mAppNetHttp)
                .tag(tag)
                .params(mOkParams)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Unlike get, a closed socket here ends with no callback and no toast.
                        if (!TextUtils.equals(e.getMessage(), NET_CANCELED) && !TextUtils.equals(e.getMessage(), NET_SOCKET_CLOSED)) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        httpCallback(response, callback);
                    }
                });
    }

    /**
     * 发送一个post请求并包含文件，tag是请求的标识,key是需要传递的文件key值
     */
    public void post(Object tag, String key, File file, final XCallback callback) {
        // No paramsToString call here, so this upload is not logged; the part's filename is taken
        // from file.getName(), and a null file throws before the request is built.
        OkHttpUtils
                .post()
                .url(mAppNetHttp)
                .params(mOkParams)
                .addFile(key, file.getName(), file)
                .tag(tag)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!TextUtils.equals(e.getMessage(), NET_CANCELED) && !TextUtils.equals(e.getMessage(), NET_SOCKET_CLOSED)) {
                            callback.onError(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        httpCallback(response, callback);
                    }
                });
    }

    /**
     * http回调方法
     */
    private void httpCallback(String response, final XCallback callback) {
        // The try also covers the callback calls themselves, so an exception thrown inside
        // onSuccess or onFailure is reported again through onError.
        try {
            final JSONObject obj = new JSONObject(response);
            // Expects an envelope such as {"head":{"code":"000000","msg":"ok"}}: that example
            // reaches onSuccess with the whole object, code 10000 reaches onFailure, and a body
            // without head or msg throws JSONException and reaches onError.
            JSONObject head = obj.getJSONObject("head");
            String message = head.getString("msg");
            String code = head.getString("code");
            if (TextUtils.equals(code, NET_CODE_SUCCESS)) {
                callback.onSuccess(obj, message, code);
            } else {
                callback.onFailure(obj, message, code);
            }
        } catch (Exception e) {
            callback.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * http回调方法
     */
    public void httpCallback(String response, final XRestCallback callback) {
        // Public twin of the XCallback version for XRestCallback users; the boolean results of
        // onFailure and onError are ignored.
        try {
            final JSONObject obj = new JSONObject(response);
            JSONObject head = obj.getJSONObject("head");
            String message = head.getString("msg");
            String code = head.getString("code");
            if (TextUtils.equals(code, NET_CODE_SUCCESS)) {
                callback.onSuccess(obj, message, code);
            } else {
                callback.onFailure(obj, message, code);
            }
        } catch (Exception e) {
            callback.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * 下载文件方法
     */
    public void downloadFile(Object tag, final String basePath, final String name, final XFileCallback callback) {
        // An existing target file stops here with onFailure code 1 and no request, so callers must
        // delete or rename it to download again.
        File file = new File(basePath, name);
        if (file.exists()) {
            callback.onFailure(null, 1, "文件已存在");
            return;
        }
        // Only the URL is used; parameters added to this instance are not sent with the download.
        // All three timeouts are 30000 ms.
        OkHttpUtils
                .get()
                .url(mAppNetHttp)
                .tag(tag)
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(new FileCallBack(basePath, name) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A message of exactly Not Found maps to code -1; every other error maps
                        // to code 1, the same code used for success, so callers tell them apart by
                        // which method is called. The exception argument is always null.
                        if ("Not Found".equals(e.getMessage())) {
                            callback.onFailure(null, -1, "服务器文件地址有误");
                            return;
                        }
                        callback.onFailure(null, 1, "下载错误,请重试");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onSuccess(response, 1, "下载完成");
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Progress is forwarded as FileCallBack reports it, without the request
                        // id.
                        callback.inProgress(progress, total);
                    }
                });
    }

    /**
     * 上传文件方法
     */
    public void postUploadFile(Object tag, String key, String fileUrl, File file, final XCallback callback) {
        // fileUrl becomes the filename of the uploaded part, independent of the file's real name.
        paramsToString(tag);
        OkHttpUtils
                .post()
                .url(mAppNetHttp)
                .params(mOkParams)
                .addFile(key, fileUrl, file)
                .tag(tag)
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!TextUtils.equals(e.getMessage(), NET_CANCELED) && !TextUtils.equals(e.getMessage(), NET_SOCKET_CLOSED)) {
                            callback.onError(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        httpCallback(response, callback);
                    }
                });
    }

    /**
     * 上传多个文件方法
     */
    public void postUploadMoreFiles(Object tag, String key, Map<String, File> fileMap, final XCallback callback) {
        // Every entry of fileMap is sent under the same form field key; multi-file uploads are not
        // logged through paramsToString.
        OkHttpUtils
                .post()
                .url(mAppNetHttp)
                .params(mOkParams)
                .files(key, fileMap)
                .tag(tag)
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!TextUtils.equals(e.getMessage(), NET_CANCELED) && !TextUtils.equals(e.getMessage(), NET_SOCKET_CLOSED)) {
                            callback.onError(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        httpCallback(response, callback);
                    }
                });
    }

    /**
     * 上传多个文件方法
     */
    public void postUploadMoreFiles(Object tag, String key, Map<String, File> fileMap, final XFileUploadCallback callback) {
        // The callback is passed straight to the library, so it sees raw responses with no
        // head.code check and no filtering of canceled or socket-closed errors.
        OkHttpUtils
                .post()
                .url(mAppNetHttp)
                .params(mOkParams)
                .files(key, fileMap)
                .tag(tag)
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(callback);
    }


    /**
     * 打印参数请求参数
     */
    private void paramsToString(Object tag) {
        // The logged URL is rebuilt from the system property and mMethod, so it does not show a
        // URL set through setAppNetHttp.
        StringBuffer builder = new StringBuffer(tag.toString() + "\n" + System.getProperty("briratia.server", "http://203.0.113.10:8080/") + mMethod + "?");
        for (String key : mOkParams.keySet()) {
            builder.append(key + "=" + mOkParams.get(key) + "&");
        }
        // deleteCharAt drops the trailing ampersand, or the question mark when there are no
        // parameters: tag T with a=1 and b=2 logs T, a newline, then the base URL plus method
        // followed by ?a=1&b=2.
        Logger.e(builder.deleteCharAt(builder.length() - 1).toString());
    }

}
