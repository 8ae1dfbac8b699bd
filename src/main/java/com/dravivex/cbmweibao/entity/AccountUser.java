/*
 * Plain data holder for a signed-in account as fastjson reads it: session, token and keys, profile
 * fields, counters and a few flags. Fields marked with JSONField bind to the given JSON key; the
 * rest bind by their own property name. Only getters and setters are present, with no checks, so
 * every value is whatever the JSON or a caller set.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class AccountUser {

    //账号类型,1:新浪，3：qq，4：微信，
    public static final int USER_TYPE_SINA = 1, USER_TYPE_QQ = 3, USER_TYPE_WECHAT = 4;
    /**
     * Both are longs, so large server numbers fit; without a JSON value they stay 0.
     */
    private long sessionId, config_ver;
    /**
     * These counters have no JSONField, so they bind to JSON keys of the same names, such as
     * cnt_topic, and stay 0 when absent.
     */
    private int cnt_favorites_weibao, cnt_favorites_article, cnt_topic, cnt_author;
    /**
     * The type list in the comment above matches the USER_TYPE constants 1, 3 and 4; the setter
     * accepts any int.
     */
    @JSONField(name = "account_type")
    private int accountType;//账号类型
    @JSONField(name = "device_type")
    private int deviceType;
    /**
     * Bound by name to errorLogSubmit, errorLogEnable and hasaccount; a missing key leaves the
     * flag false.
     */
    private boolean errorLogSubmit, errorLogEnable, hasaccount;
    private String token, keys, avatar, msg;
    /**
     * The JSON key is is_self; its accessors are isSelf and setIsSelf.
     */
    @JSONField(name = "is_self")
    private boolean isSelf;
    @JSONField(name = "account_id")
    private String accountId;
    /**
     * userName comes from user_name and username from username; they are two separate fields, and
     * setting one leaves the other unchanged.
     */
    @JSONField(name = "user_name")
    private String userName;
    /**
     * userAvatar is read from user_avatar, while avatar above binds by name; the two are kept
     * apart.
     */
    @JSONField(name = "user_avatar")
    private String userAvatar;
    @JSONField(name = "username")
    private String username;
    /**
     * Read from the JSON key public_topic, though the field and its accessors are named
     * public_token.
     */
    @JSONField(name = "public_topic")
    private String public_token;
    /**
     * Starts false on every new instance and has no JSONField, so it binds by the name
     * needCallLoadAd.
     */
    private boolean needCallLoadAd = false;

    public String getAccountId() {
        return accountId;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCnt_author() {
        return cnt_author;
    }

    public int getCnt_favorites_article() {
        return cnt_favorites_article;
    }

    public int getCnt_favorites_weibao() {
        return cnt_favorites_weibao;
    }

    public int getCnt_topic() {
        return cnt_topic;
    }

    public long getConfig_ver() {
        return config_ver;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getKeys() {
        return keys;
    }

    public String getMsg() {
        return msg;
    }

    public String getPublic_token() {
        return public_token;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getUsername() {
        return username;
    }

    public boolean isErrorLogEnable() {
        return errorLogEnable;
    }

    public boolean isErrorLogSubmit() {
        return errorLogSubmit;
    }

    public boolean isHasaccount() {
        return hasaccount;
    }

    public boolean isNeedCallLoadAd() {
        return needCallLoadAd;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCnt_author(int cnt_author) {
        this.cnt_author = cnt_author;
    }

    public void setCnt_favorites_article(int cnt_favorites_article) {
        this.cnt_favorites_article = cnt_favorites_article;
    }

    public void setCnt_favorites_weibao(int cnt_favorites_weibao) {
        this.cnt_favorites_weibao = cnt_favorites_weibao;
    }

    public void setCnt_topic(int cnt_topic) {
        this.cnt_topic = cnt_topic;
    }

    public void setConfig_ver(long config_ver) {
        this.config_ver = config_ver;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setErrorLogEnable(boolean errorLogEnable) {
        this.errorLogEnable = errorLogEnable;
    }

    public void setErrorLogSubmit(boolean errorLogSubmit) {
        this.errorLogSubmit = errorLogSubmit;
    }

    public void setHasaccount(boolean hasaccount) {
        this.hasaccount = hasaccount;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNeedCallLoadAd(boolean needCallLoadAd) {
        this.needCallLoadAd = needCallLoadAd;
    }

    public void setPublic_token(String public_token) {
        this.public_token = public_token;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
