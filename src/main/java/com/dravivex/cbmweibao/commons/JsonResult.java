/*
 * Holds a server reply as a JSON object plus a boolean result flag, and parses single keys of that
 * object into typed objects.
 */
package com.dravivex.cbmweibao.commons;

import com.alibaba.fastjson.JSONObject;
import com.lorsavan.support.entity.JsonUtils;
import com.lorsavan.support.util.CollectionUtils;

import java.io.Serializable;

/**
 * 返回的Json格式
 */
public class JsonResult extends CollectionUtils implements Serializable {

    private JSONObject json;
    private boolean result;

    public JSONObject getJson() {
        return json;
    }

    /**
     * Returns null when json is null, lacks the key, or holds an empty string there; otherwise the
     * string value is parsed into classzz and cast unchecked to T.
     */
    public <T> T getObjectFromJson(String key, Class classzz) {
        if (objectNotNull(json) && json.containsKey(key)) {
            String str = json.getString(key);
            if (strNotEmpty(str)) {
                return (T) JsonUtils.parseObject(str, classzz);
            } else {
                return null;
            }
        }
        return null;
    }

    public boolean isResult() {
        return result;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

}
