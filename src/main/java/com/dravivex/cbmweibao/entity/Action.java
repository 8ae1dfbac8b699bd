package com.dravivex.cbmweibao.entity;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The things the server asks the client to do after start-up ("actions": [{"action":10}, ...]):
 * 10 check for a new version, 2 offer to follow on Sina Weibo, 3 on Tencent Weibo.
 */
public class Action implements Serializable {
    private static final long serialVersionUID = 1L;
    private int action;
    private final List<Action> actions = new ArrayList<Action>();

    public Action(JSONArray arr) throws JSONException {
        for (int i = 0; i < arr.length(); i++) {
            Action one = new Action(new JSONArray());
            one.action = arr.getJSONObject(i).getInt("action");
            actions.add(one);
        }
    }

    public List<Action> getActions() {
        return actions;
    }

    public int getAction() {
        return action;
    }
}
