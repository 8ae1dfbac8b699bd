package com.dravivex.cbmweibao.entity;

/**
 * A hot search word of the expo.
 */
public class Keyword {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
