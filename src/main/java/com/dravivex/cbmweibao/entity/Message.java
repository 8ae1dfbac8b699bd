package com.dravivex.cbmweibao.entity;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * What the server handed back with a call, as named texts (e.g. a share's subject, body and
 * sharelink).
 */
public class Message {
    private final Bundle data = new Bundle();

    public Message(JSONObject obj) {
        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.putString(key, obj.optString(key));
        }
    }

    public Bundle getData() {
        return data;
    }
}
