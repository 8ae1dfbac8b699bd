/*
 * Holds a share template read from JSON: subject and body text, an image URL with a flag for
 * including the picture, an on/off flag, a comment id, a config version number and a share link.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Template implements Serializable {

	String body;
	/**
	 * A long, so ids beyond the int range fit.
	 */
	long commentId;
	int configVersion;
	boolean enable;
	String imageUrl;
	boolean includePic;

	/**
	 * The only field given an explicit key, sharelink; every other field binds by its own name,
	 * such as includePic and configVersion.
	 */
	@JSONField(name = "sharelink")
	String shareLink;

	String subject;

	public String getBody() {
		return body;
	}

	public long getCommentId() {
		return commentId;
	}

	public int getConfigVersion() {
		return configVersion;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShareLink() {
		return shareLink;
	}

	public String getSubject() {
		return subject;
	}

	public boolean isEnable() {
		return enable;
	}

	public boolean isIncludePic() {
		return includePic;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public void setConfigVersion(int configVersion) {
		this.configVersion = configVersion;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIncludePic(boolean includePic) {
		this.includePic = includePic;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
