/*
 * Event object reporting a login outcome as LOGIN_OK or LOGIN_FAILED through its code, with
 * optional json and token strings that remain null unless their setters are called; isCode
 * compares the code by equality.
 */
package com.dravivex.cbmweibao.entity.event;

public class WechatLoginEvent {

    public static final int LOGIN_OK = 0;
    public static final int LOGIN_FAILED = 1;
    private int code;

    private String json;
    private String token;
    public WechatLoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isCode(int code) {
        return this.code == code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
