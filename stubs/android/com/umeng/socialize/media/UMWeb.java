/*
 * Stand-in for Umeng Share's UMWeb (the Umeng SDK is not served by any registry): a web page to
 * share, with its title, description and thumbnail.
 */
package com.umeng.socialize.media;

public class UMWeb {
    private final String mUrl;
    private String mTitle;

    public UMWeb(String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
