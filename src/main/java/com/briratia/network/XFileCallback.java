/*
 * Receives the outcome of Rest.downloadFile: the saved file, an integer status code with a
 * message, or progress updates.
 */
package com.briratia.network;

import java.io.File;

public interface XFileCallback {
    void onSuccess(File file, int code, String message);

    void onFailure(Exception exception, int code, String message);

    void onError(Exception exception);

    void inProgress(float progress, long total);
}
