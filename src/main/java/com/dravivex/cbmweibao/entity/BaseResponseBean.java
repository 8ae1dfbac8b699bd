package com.dravivex.cbmweibao.entity;

/**
 * A server answer with its result already read into data.
 */
public class BaseResponseBean {
    private final int code;
    private final String msg;
    private final Object data;

    public BaseResponseBean(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
