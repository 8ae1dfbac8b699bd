/*
 * Holds the reply to a registration request: a success flag, a numeric result code under the key
 * resultcode, a message and the registered AccountUser under the key resultuser.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class RegisterResult {

    private boolean result;
    @JSONField(name = "resultcode")
    private int resultCode;
    @JSONField(name = "resultuser")
    private AccountUser user;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public AccountUser getUser() {
        return user;
    }

    public boolean isResult() {
        return result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setUser(AccountUser user) {
        this.user = user;
    }
}
