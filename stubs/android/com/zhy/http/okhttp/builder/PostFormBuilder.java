/*
 * Stand-in for okhttputils' PostFormBuilder (not served by any registry): builds an okhttp3 POST,
 * a url-encoded form when no file is added, multipart/form-data otherwise.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Collects params and file parts, then build makes a url-encoded form when no file was added, or
 * else multipart/form-data with each file typed by its name's extension, falling back to
 * application/octet-stream.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<FileInput> mFiles = new ArrayList<>();

    /**
     * Adds one file part under key, sent with the given file name.
     */
    public PostFormBuilder addFile(String key, String name, File file) {
        mFiles.add(new FileInput(key, name, file));
        return this;
    }

    /**
     * Adds one file part under key for each entry, named by the entry's key.
     */
    public PostFormBuilder files(String key, Map<String, File> files) {
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                addFile(key, entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (mFiles.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (FileInput input : mFiles) {
                multipart.addFormDataPart(input.key, input.name,
                        RequestBody.create(MediaType.parse(guessMimeType(input.name)), input.file));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(body)
                .build();
        return new RequestCall(request);
    }

    private static String guessMimeType(String name) {
        String type = name == null ? null : URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    private static class FileInput {
        final String key;
        final String name;
        final File file;

        FileInput(String key, String name, File file) {
            this.key = key;
            this.name = name;
            this.file = file;
        }
    }
}
