/*
 * Stand-in for Umeng Share's UMImage (the Umeng SDK is not served by any registry): a share
 * thumbnail, from a drawable resource or an image URL. No platform receives it here, so it is
 * only carried along with the UMWeb.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /**
     * How the image is shrunk before it is sent.
     */
    public CompressStyle compressStyle = CompressStyle.SCALE;

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }

    public enum CompressStyle {
        SCALE
    }
}
