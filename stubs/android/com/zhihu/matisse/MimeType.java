/*
 * Stand-in for Matisse's MimeType (not served by any registry): the media types a pick may be
 * limited to.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    MP4("video/mp4");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    /**
     * Every image type above.
     */
    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG);
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
