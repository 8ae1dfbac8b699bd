/*
 * Stores the tag list given to its constructor, with no getters.
 */
package com.dravivex.cbmweibao.entity;

import java.util.List;

/**
 * 一级分类
 */
public class TagWapper {

	List<Tag> tags;

	public TagWapper(List<Tag> tags) {
		super();
		this.tags = tags;
	}
}
