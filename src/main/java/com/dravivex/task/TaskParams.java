package com.dravivex.task;

import java.util.HashMap;

/**
 * The named values a task is run with.
 */
public class TaskParams {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
