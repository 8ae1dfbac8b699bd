/*
 * Holds one author record that fastjson fills from JSON and writes back to it. @JSONField maps
 * snake_case keys such as avatar_url and cnt_article onto camelCase fields. It inherits the
 * date-parsing helpers of BaseEntity, though nothing in this class calls them, and every accessor
 * just reads or writes its field with no checks. Keys missing from the JSON leave the ints at 0,
 * the boolean false and the objects null.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

public class Author extends BaseEntity implements Serializable {
	private static final long serialVersionUID = -4987312322333918629L;

	/**
	 * fastjson converts the add_dt value into this Date itself; none of the BaseEntity parse
	 * helpers runs for it.
	 */
	@JSONField(name = "add_dt")
	Date addTime;
	Article article;
	@JSONField(name = "avatar_url")
	String avatarUrl;
	@JSONField(name = "cnt_article")
	int cntArticle; // 文章数
	@JSONField(name = "cnt_subscription")
	int cntSubscription; // 关注数
	@JSONField(name = "count_desc")
	String countDesc;// 文章数字描述
	@JSONField(name = "display_name")
	String displayName;
	int id;
	String intro;
	/**
	 * The accessors are isSubscribed and setSubscribed, so the bean property is named subscribed;
	 * the annotation keeps the JSON key as is_subscribed.
	 */
	@JSONField(name = "is_subscribed")
	boolean isSubscribed;
	@JSONField(name = "subscribe_count_desc")
	String subCountDesc;//订阅数字描述

	String tags;
	int unReadCount;

	public Date getAddTime() {
		return addTime;
	}

	public Article getArticle() {
		return article;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getCntArticle() {
		return cntArticle;
	}

	public int getCntSubscription() {
		return cntSubscription;
	}

	public String getCountDesc() {
		return countDesc;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public String getSubCountDesc() { return subCountDesc; }

	public String getTags() {
		return tags;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public boolean isSubscribed() {
		return isSubscribed;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setCntArticle(int cntArticle) {
		this.cntArticle = cntArticle;
	}

	public void setCntSubscription(int cntSubscription) {
		this.cntSubscription = cntSubscription;
	}

	public void setCountDesc(String countDesc) { this.countDesc = countDesc; }

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setSubCountDesc(String subCountDesc) { this.subCountDesc = subCountDesc; }

	public void setSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

}
