/*
 * Describes one top-level category of an expo, read from JSON with name going into title and
 * expo_id into expoId. Its second-level items are held in list. getEmptyOne turns an existing
 * instance into a blank placeholder in place.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExpoCategory {

    private int id;
    @JSONField(name = "expo_id")
    private int expoId;
    @JSONField(name = "name")
    private String title;

    private int status;
    private String icon;
    private List<ExpoCategory2Item> list;

    /**
     * 清空所有字段并返回自身
     */
    public ExpoCategory getEmptyOne() {
        // Resets this object rather than building a new one, so every holder of the reference sees
        // the blank values; expoId is not touched.
        id = 0;
        list = null;
        title = "";
        icon = "";
        status = 0;
        return this;
    }


    public String getIcon() {
        return icon;
    }

    public int getExpoId() {
        return expoId;
    }

    public int getId() {
        return id;
    }

    public List<ExpoCategory2Item> getList() {
        return list;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setExpoId(int expoId) {
        this.expoId = expoId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<ExpoCategory2Item> list) {
        this.list = list;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
