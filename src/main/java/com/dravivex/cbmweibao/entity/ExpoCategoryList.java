/*
 * Wraps the list of top-level ExpoCategory entries together with the show_type string sent
 * alongside them.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExpoCategoryList {
    private List<ExpoCategory> list;
    /**
     * Kept as raw text; nothing here checks or interprets its value.
     */
    @JSONField(name = "show_type")
    private String showType;

    public List<ExpoCategory> getList() {
        return list;
    }

    public void setList(List<ExpoCategory> list) {
        this.list = list;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }
}
