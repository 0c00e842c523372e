/*
 * Stand-in for okhttputils' CountingRequestBody (not served by any registry): wraps a request body
 * and reports the share of it written so far to the callback's inProgress, on the main thread.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class CountingRequestBody extends RequestBody {
    private final RequestBody mDelegate;
    private final Callback<?> mCallback;
    private final int mId;

    public CountingRequestBody(RequestBody delegate, Callback<?> callback, int id) {
        mDelegate = delegate;
        mCallback = callback;
        mId = id;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long mWritten;
            private int mLastPercent = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                mWritten += byteCount;
                if (total <= 0) {
                    return;
                }
                final float progress = mWritten * 1.0f / total;
                int percent = (int) (progress * 100);
                // One report per whole percent keeps the main thread from being flooded.
                if (percent != mLastPercent) {
                    mLastPercent = percent;
                    OkHttpUtils.getInstance().deliver(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.inProgress(progress, total, mId);
                        }
                    });
                }
            }
        });
        mDelegate.writeTo(counting);
        counting.flush();
    }
}
