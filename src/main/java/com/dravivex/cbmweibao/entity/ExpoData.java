/*
 * Root of one expo payload, tying together its items, its buzzword keywords and the category tree
 * (ExpoCategoryList, then ExpoCategory, then ExpoCategory2Item). It also holds the expo's id,
 * title, update time and new flag. All values come from JSON through @JSONField keys, and the
 * class only stores them.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;
import java.util.List;

public class ExpoData {
    @JSONField(name = "expo_item")
    private List<ExpoItem> expoItems;

    /**
     * The buzzwords_list key fills this list; a payload without that key leaves the field null
     * rather than empty.
     */
    @JSONField(name = "buzzwords_list")
    private List<Keyword> keywords;

    private String title;

    @JSONField(name = "expo_id")
    private int expoId;

    @JSONField(name = "expo_category_list")
    private ExpoCategoryList expoCategoryList;

    @JSONField(name = "update_dt")
    private Date updateDt;

    /**
     * setIsNew pairs with the getter isNew, giving the bean names isNew and new; the annotation
     * fixes the key as is_new.
     */
    @JSONField(name = "is_new")
    private boolean isNew;

    public ExpoCategoryList getExpoCategoryList() {
        return expoCategoryList;
    }

    public int getExpoId() {
        return expoId;
    }

    public List<ExpoItem> getExpoItems() {
        return expoItems;
    }

    public List<Keyword> getKeywords() {
        return keywords;
    }

    public String getTitle() {
        return title;
    }

    public Date getUpdateDt() {
        return updateDt;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setExpoCategoryList(ExpoCategoryList expoCategoryList) {
        this.expoCategoryList = expoCategoryList;
    }

    public void setExpoId(int expoId) {
        this.expoId = expoId;
    }


    public void setExpoItems(List<ExpoItem> expoItems) {
        this.expoItems = expoItems;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }


    public void setKeywords(List<Keyword> keywords) {
        this.keywords = keywords;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateDt(Date updateDt) {
        this.updateDt = updateDt;
    }
}
