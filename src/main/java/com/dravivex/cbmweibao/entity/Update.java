/*
 * Describes an app update offered by the server: version name, a forced-update flag, a message, a
 * download URL and an MD5 string, all taken from JSON as is.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 升级实体类
 */
public class Update {


    /**
     * Stays a String from the key ver; nothing here compares versions.
     */
    @JSONField(name = "ver")
    private String versionName;

    /**
     * An absent force_update reads as false.
     */
    @JSONField(name = "force_update")
    private boolean forceUpdate;

    @JSONField(name = "update_message")
    private String updateMsg;

    @JSONField(name = "download_url")
    private String downloadUrl;

    /**
     * Only stored; no digest is computed or checked in this class.
     */
    private String md5;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
