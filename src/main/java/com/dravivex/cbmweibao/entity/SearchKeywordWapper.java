/*
 * Wraps a list of SearchKeyword items; the constructor stores the given reference, and the getter
 * returns it unchanged.
 */
package com.dravivex.cbmweibao.entity;

import java.util.List;

/**
 * 搜索关键字
 */
public class SearchKeywordWapper {
	List<SearchKeyword> keywords;

	public SearchKeywordWapper(List<SearchKeyword> keywords) {
		super();
		this.keywords = keywords;
	}

	public List<SearchKeyword> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<SearchKeyword> keywords) {
		this.keywords = keywords;
	}
}
