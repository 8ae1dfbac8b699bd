/*
 * Carries what a client needs to upload one image: an upload token, the resource and local keys, a
 * content type, a host base for the public link and a retry count, all read from JSON.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class QiniuToken {

	@JSONField(name = "content_type")
	String contentType;// 图片类型例如image/png

	String host; // 图片外链基础地址

	/**
	 * The keys host, local_key and resource_key are the same ones UploadResult reads.
	 */
	@JSONField(name = "local_key")
	String localKey;

	@JSONField(name = "resource_key")
	String resourceKey;

	/**
	 * A missing retry_count leaves 0.
	 */
	@JSONField(name = "retry_count")
	int retryCount;

	/**
	 * Stored as given; nothing here checks or expires it.
	 */
	@JSONField(name = "upload_token")
	String uploadToken;

	public String getContentType() {
		return contentType;
	}

	public String getHost() {
		return host;
	}

	public String getLocalKey() {
		return localKey;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public String getUploadToken() {
		return uploadToken;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setLocalKey(String localKey) {
		this.localKey = localKey;
	}

	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}

}
