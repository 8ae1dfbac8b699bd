/*
 * Wraps a list of Keyword objects, kept as the reference passed in.
 */
package com.dravivex.cbmweibao.entity;

import java.util.List;

public class KeywordWapper {
 List<Keyword> keywords;

public KeywordWapper(List<Keyword> keywords) {
	this.keywords = keywords;
}
 
}
