/*
 * Holds one second-level category entry from JSON, with name read into title, plus a selection
 * flag that no @JSONField annotation maps.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ExpoCategory2Item {

    @JSONField(name = "expo_exhibitors_category_id")
    private int categoryId;
    private String icon;
    /**
     * A String here, while categoryId and the ids of ExpoCategory are ints.
     */
    private String id;
    private int status;
    @JSONField(name = "name")
    private String title;

    /**
     * The getter isSelect implies a bean property named select while the setter setIsSelect
     * implies isSelect, so the two accessors do not pair by name.
     */
    private boolean isSelect;

    public int getCategoryId() {
        return categoryId;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
