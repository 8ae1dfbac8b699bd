package com.dravivex.cbmweibao.expo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One entry of the expo menu: its id, what it opens (type: web, jsoncompany,
 * JsonCompanyCategory, JsonCompanyFavorit, JsonNews...), its name and link.
 */
public class ExpoItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int id;
    private final String type;
    private final String name;
    private final String link;

    public ExpoItem(JSONObject json) {
        id = json.optInt("id");
        type = json.optString("type");
        name = json.optString("name");
        link = json.optString("link");
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
