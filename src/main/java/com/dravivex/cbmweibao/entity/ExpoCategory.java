package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExpoCategory {

    private String id;
    /**
     * The server key is name, and fastjson fills title from it.
     */
    @JSONField(name = "name")
    private String title;

    private int status;
    private String icon;
    private List<ExpoCategory2Item> list;

    /**
     * 清空所有字段并返回自身
     */
    public ExpoCategory getEmptyOne() {
        // This changes this instance rather than creating a new one. list becomes null, not empty,
        // so callers of getList still need a null check.
        id = "";
        list = null;
        title = "";
        icon = "";
        status = 0;
        return this;
    }


    public String getIcon() {
        return icon;
    }

    public String getId() {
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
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
