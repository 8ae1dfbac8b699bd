package com.dravivex.cbmweibao.entity;

import android.content.SharedPreferences;

import com.dravivex.cbmweibao.WeibaoApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parts of the client that have something new ("update_results": [{"ui":"20",
 * "has_update":true}, ...]): stored as the new-message flags the tabs and the personal centre
 * show as dots.
 */
public class UIUpdate {

    public UIUpdate(JSONArray arr) throws JSONException {
        SharedPreferences.Editor editor = WeibaoApplication.mCheckUpdatePref.edit();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject one = arr.getJSONObject(i);
            editor.putBoolean(one.getString("ui"), one.optBoolean("has_update"));
        }
        editor.commit();
    }
}
