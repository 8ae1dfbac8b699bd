/*
 * Holds one keyword string through its accessor pair; it is null until set.
 */
package com.dravivex.cbmweibao.entity;

/**
 * A hot search keyword.
 */
public class SearchKeyword {
    private String keyWord;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
