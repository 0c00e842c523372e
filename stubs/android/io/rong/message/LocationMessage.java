/*
 * Stand-in for RongCloud IM's LocationMessage (the IM SDK is not served by any registry): a point
 * with its address and a map image.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
    private final double mLat;
    private final String mPoi;

    private LocationMessage(double lat, String poi) {
        mLat = lat;
        mPoi = poi;
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        return new LocationMessage(lat, poi);
    }

    public double getLat() {
        return mLat;
    }

    public String getPoi() {
        return mPoi;
    }
}
