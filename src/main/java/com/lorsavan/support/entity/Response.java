package com.lorsavan.support.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * A server answer: code 0 is success, msg tells why not, data holds the named results.
 */
public class Response {
    private int code;
    private String msg;
    private JSONObject data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * @return the JSON text of one field of data, or null when it is absent
     */
    public String getDataStr(String key) {
        return data == null ? null : data.getString(key);
    }

    public String toJson() {
        return JSONObject.toJSONString(this);
    }
}
