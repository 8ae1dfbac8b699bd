package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * An entry of the expo home: a menu item (menu type 2) or one of its two picture ads (1 and 3).
 * Its type tells what opens: web, JsonSiteActivities, JsonExhibitionIntroduction, jsoncompany, ...
 */
public class ExpoItem {
    private String type;
    private String title;
    private String url;
    private String icon;
    @JSONField(name = "menu_type")
    private int memuType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMemuType() {
        return memuType;
    }

    public void setMemuType(int memuType) {
        this.memuType = memuType;
    }
}
