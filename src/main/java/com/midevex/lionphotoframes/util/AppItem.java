package com.midevex.lionphotoframes.util;

/**
 * One app of the catalog feeds: its name, store URL (the package name follows the '='), icon URL
 * and, for the update feed, a label.
 */
public class AppItem {
    /**
     * Every field is null until set.
     */
    private String appName, appUrl, imgUrl, appLabel;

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

    public String getappLabel() {
        return appLabel;
    }

    public void setappLabel(String appLabel) {
        this.appLabel = appLabel;
    }
}
