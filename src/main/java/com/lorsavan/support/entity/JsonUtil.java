package com.lorsavan.support.entity;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtil {

    /**
     * @return the parsed object, or null for empty or broken text
     */
    public static <T> T parseObject(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * @return the parsed list, or null for empty or broken text
     */
    public static <T> List<T> parseArray(String json, Class<T> cls) {
        try {
            return JSON.parseArray(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
