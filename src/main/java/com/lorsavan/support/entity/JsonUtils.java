package com.lorsavan.support.entity;

/**
 * Another name of {@link JsonUtil}.
 */
public class JsonUtils extends JsonUtil {
}
