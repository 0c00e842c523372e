package com.briratia.network;

import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 文件上传回调: 上传进度与服务器返回的字符串结果, 均在主线程回调
 */
public abstract class XFileUploadCallback extends StringCallback {

    /**
     * 上传进度
     *
     * @param progress 已上传比例, 0 到 1
     * @param total    总字节数
     * @param id       请求id
     */
    @Override
    public abstract void inProgress(float progress, long total, int id);
}
