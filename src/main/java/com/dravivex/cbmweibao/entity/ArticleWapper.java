/*
 * Holds one page of article results, together with paging counts, a search id and a since-time
 * marker, and implements Serializable so it can be passed or stored as a single object. Two
 * constructors fill the list and paging fields; the longer one also sets a title and an id.
 */
package com.dravivex.cbmweibao.entity;

import java.io.Serializable;
import java.util.List;

public class ArticleWapper implements Serializable{

	/**
	 * Fixed version id, so serialized objects are only read back while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -6363487815225745223L;
	/**
	 * The fields from here to searchStatus are set by no constructor; they keep their defaults
	 * (null, 0 or false) until a setter is called.
	 */
	private String searchTipMessage;
	private int authorOrTopicId;
	private String searchType;
	private boolean searchStatus;
	private int page; 
	private int totalPage;
	private int searchId;
	private int totalSize;
	private String sinceTime;
	private String title;
	private int id;
	
	/**
	 * Serializing this object also serializes each Article in the list, so Article must be
	 * serializable too.
	 */
	private List<Article> articles;
	
	/**
	 * Leaves title null and id 0; the list reference is kept as passed, without a copy.
	 */
	public ArticleWapper(List<Article> articles, int page, int totalpage, int totalsize, int searchid, String sincetime) {
		this.articles = articles;
		this.page = page;
		this.totalPage = totalpage;
		this.searchId = searchid;
		this.totalSize = totalsize;
		this.sinceTime = sincetime;
	}
	/**
	 * Same as the shorter constructor, plus the title and id.
	 */
	public ArticleWapper(List<Article> articles, int page, int totalpage, int totalsize, int searchid, String sincetime, String title, int id) {
		this.articles = articles;
		this.page = page;
		this.totalPage = totalpage;
		this.searchId = searchid;
		this.totalSize = totalsize;
		this.sinceTime = sincetime;
		this.title = title;
		this.id = id;
	}
	
	public List<Article> getArticles() {
		return articles;
	}
	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}
	public int getAuthorOrTopicId() {
		return authorOrTopicId;
	}
	public void setAuthorOrTopicId(int authorOrTopicId) {
		this.authorOrTopicId = authorOrTopicId;
	}
	public String getSearchType() {
		return searchType;
	}
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
	public boolean isSearchStatus() {
		return searchStatus;
	}
	public void setSearchStatus(boolean searchStatus) {
		this.searchStatus = searchStatus;
	}
	public String getSearchTipMessage() {
		return searchTipMessage;
	}
	public void setSearchTipMessage(String searchTipMessage) {
		this.searchTipMessage = searchTipMessage;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public int getSearchId() {
		return searchId;
	}
	public void setSearchId(int searchId) {
		this.searchId = searchId;
	}
	public int getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	public String getSinceTime() {
		return sinceTime;
	}
	public void setSinceTime(String sinceTime) {
		this.sinceTime = sinceTime;
	}
	public String getTitle() {
		return title;
	}
	public int getId() {
		return id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
