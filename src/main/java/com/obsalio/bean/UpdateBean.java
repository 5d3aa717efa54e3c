/*
 * Read-only description of the newest version; util.DownloadDialog reads it to fill the update
 * prompt and to pick the download URL and target file.
 */
package com.obsalio.bean;

import java.io.Serializable;

/**
 * Newest version offered by index/update. updateTime is epoch seconds. Serializable because it
 * travels in a Bundle to ApkDownloadFragment.
 */
public class UpdateBean implements Serializable {

    /**
     * A fixed serialVersionUID stops Java serialization from computing one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String versionName;
    private String fileSize;
    /**
     * DateUtil.format multiplies this by 1000 before formatting, so a value in milliseconds would
     * show a far-future date.
     */
    private long updateTime;
    private String updateContent;
    /**
     * When true, util.DownloadDialog hides Cancel on the progress dialog.
     */
    private boolean forceUpdate;
    private String downloadUrl;
    /**
     * util.DownloadDialog.download joins this to the download dir and throws when the result leads
     * outside it.
     */
    private String fileName;
    private String umengAppKey;

    public String getVersionName() {
        return versionName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }
}
