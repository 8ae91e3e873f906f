/*
 * Plain holder for one app entry: a display name, the address its row opens and an icon address,
 * each null until set.
 */
package com.midevex.ghostprank;

public class AppItem {

    private String appName, appUrl, imgUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
