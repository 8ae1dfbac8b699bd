package com.dravivex.cbmweibao.entity;

import java.util.List;

/**
 * One page of a list answer and the size of the whole result.
 */
public class BaseListResponseBean<T> {
    private final int total_item;
    private final List<T> data;

    public BaseListResponseBean(int totalItem, List<T> data) {
        this.total_item = totalItem;
        this.data = data;
    }

    public int getTotal_item() {
        return total_item;
    }

    public List<T> getData() {
        return data;
    }
}
