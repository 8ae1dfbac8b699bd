/*
 * Carries share, recommend and comment settings, exhibition entries and details, platform account
 * names, the app key and callback, and an exhibition id as one Serializable bundle. There is no
 * parsing here: every field starts as null (or 0 for expoId) and is filled only through setters.
 * Getters hand back the stored references directly.
 */
package com.dravivex.cbmweibao.entity;

import com.dravivex.cbmweibao.expo.ExpoCompanyTypeWrapper;
import com.dravivex.cbmweibao.expo.ExpoItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享/评论相关信息
 */
public class ShareConfigWraper implements Serializable {

	/**
	 * Pinned so serialized bundles still match this class after it is rebuilt; changing it makes
	 * earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1005564612438972743L;

	/**
	 * 分享相关配置
	 */
	private ArrayList<ShareConfig> shareConfigList;

	/**
	 * 推荐相关配置
	 */
	private ArrayList<ShareConfig> recommendConfigList;

	/**
	 * 评论相关配置
	 */
	private ArrayList<ShareConfig> commentConfigList;

	/**
	 * 展览相关配置
	 */
	private ArrayList<ExpoItem> expoConfigList;

	/**
	 * 展览信息
	 */
	private ExpoCompanyTypeWrapper expoCompanyTypeWrapper;

	/**
	 * 新浪微博账号名称
	 */
	private String sinaWeiboName;

	/**
	 * 新浪微博Key
	 */
	private String sinaAppKey;
	private String sinaCallBack;

	/**
	 * 腾讯微博账号名称
	 */
	private String tencentWeiboName;

	/**
	 * 展览id
	 */
	private int expoId;

	public String getSinaAppKey() {
		return sinaAppKey;
	}

	public void setSinaAppKey(String sinaAppKey) {
		this.sinaAppKey = sinaAppKey;
	}

	public String getSinaCallBack() {
		return sinaCallBack;
	}

	public void setSinaCallBack(String sinaCallBack) {
		this.sinaCallBack = sinaCallBack;
	}

	public ExpoCompanyTypeWrapper getExpoCompanyTypeWrapper() {
		return expoCompanyTypeWrapper;
	}

	public void setExpoCompanyTypeWrapper(
			ExpoCompanyTypeWrapper expoCompanyTypeWrapper) {
		this.expoCompanyTypeWrapper = expoCompanyTypeWrapper;
	}

	public String getSinaWeiboName() {
		return sinaWeiboName;
	}

	public void setSinaWeiboName(String sinaWeiboName) {
		this.sinaWeiboName = sinaWeiboName;
	}

	public String getTencentWeiboName() {
		return tencentWeiboName;
	}

	public void setTencentWeiboName(String tencentWeiboName) {
		this.tencentWeiboName = tencentWeiboName;
	}

	/**
	 * Returns the live list, so edits by the caller change this bundle's contents.
	 */
	public ArrayList<ShareConfig> getShareConfigList() {
		return shareConfigList;
	}

	public void setShareConfigList(ArrayList<ShareConfig> shareConfigList) {
		this.shareConfigList = shareConfigList;
	}

	public ArrayList<ShareConfig> getRecommendConfigList() {
		return recommendConfigList;
	}

	public void setRecommendConfigList(
			ArrayList<ShareConfig> recommendConfigList) {
		this.recommendConfigList = recommendConfigList;
	}

	public ArrayList<ShareConfig> getCommentConfigList() {
		return commentConfigList;
	}

	public void setCommentConfigList(ArrayList<ShareConfig> commentConfigList) {
		this.commentConfigList = commentConfigList;
	}

	/**
	 * The exhibition list holds ExpoItem rather than ShareConfig, unlike the three other lists.
	 */
	public ArrayList<ExpoItem> getExpoConfigList() {
		return expoConfigList;
	}

	public void setExpoConfigList(ArrayList<ExpoItem> expoConfigList) {
		this.expoConfigList = expoConfigList;
	}

	public int getExpoId() {
		return expoId;
	}

	/**
	 * Plain assignment with no range check; 0 is also the value before any call.
	 */
	public void setExpoId(int expoId) {
		this.expoId = expoId;
	}

}
