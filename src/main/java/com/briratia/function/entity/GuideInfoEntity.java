/*
 * Serializable record of a version code, a version name and a guide-seen flag, built either empty
 * and filled by setters or all at once by the three-argument constructor.
 */
package com.briratia.function.entity;

import java.io.Serializable;

/**
 * 引导页信息,缓存用
 */
public class GuideInfoEntity implements Serializable {

    /*版本号*/
    private int versionCode;
    /*版本名称*/
    private String versionName;
    /*引导页已看过 1*/
    private int guideShown;

    /**
     * Leaves versionCode and guideShown at 0 and versionName null until setters run.
     */
    public GuideInfoEntity() {
    }

    public GuideInfoEntity(int versionCode, String versionName, int guideShown) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.guideShown = guideShown;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Returns the int flag as stored; nothing here maps values other than 1.
     */
    public int getGuideShown() {
        return guideShown;
    }

    public void setGuideShown(int guideShown) {
        this.guideShown = guideShown;
    }
}
