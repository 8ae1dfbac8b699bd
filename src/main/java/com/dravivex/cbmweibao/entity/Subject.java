/*
 * Parses hot-topic entries and wraps a page of them with paging data. constructWapperSubject
 * builds one Subject per element of list, then reads p, totalpage, searchid and an optional
 * sincetime into a SubjectWapper. Any failure, even from one entry, is rethrown wrapped in a new
 * Exception, so the whole page is lost.
 */
package com.dravivex.cbmweibao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subject implements Serializable {
    private static final long serialVersionUID = -1151468241421506000L;
    /** 热点专题id **/
    private long id;
    /** 热点专题标题 **/
    private String title;
    /** 热点专题缩略图地址 **/
    private String imgUrl;

    /** 热点专题简介 **/
    private String description;
    /** 最新更新时间 **/
    private String lastUpdateTime;
    /** 专题信息统计 **/
    private String countInfo;

    /**
     * All six keys are required, and a missing one throws JSONException. Server names differ from
     * the field names: imgurl fills imgUrl, abstract fills description, lastup fills
     * lastUpdateTime and countinfo fills countInfo. lastup is kept as raw text, not as a Date.
     */
    public Subject(JSONObject json) throws Exception {
        super();

        this.id = json.getLong("id");
        this.title = json.getString("title");
        this.imgUrl = json.getString("imgurl");
        this.description = json.getString("abstract");
        this.lastUpdateTime = json.getString("lastup");
        this.countInfo = json.getString("countinfo");
    }

    /**
     * 构造热点专题
     *
     * @throws Exception
     */
    public static SubjectWapper constructWapperSubject(JSONObject json)
            throws Exception {
        try {
            JSONArray arr = json.getJSONArray("list");
            int len = arr.length();
            List<Subject> subjects = new ArrayList<Subject>();
            for (int i = 0; i < len; i++) {
                JSONObject obj = arr.getJSONObject(i);
                Subject subject = new Subject(obj);
                subjects.add(subject);
            }
            // p, totalpage and searchid have no fallback, so a response missing any of them fails
            // here even after every entry parsed.
            int page = json.getInt("p");
            int totalpage = json.getInt("totalpage");
            int searchid = json.getInt("searchid");

            // sincetime defaults to an empty string when it is absent or JSON null, so this path
            // never stores null.
            String sincetime = "";
            if (!json.isNull("sincetime")) {
                sincetime = json.getString("sincetime");
            }
            SubjectWapper subjectWapper = new SubjectWapper(subjects, page,
                    totalpage, searchid, sincetime);

            return subjectWapper;
        } catch (Exception e) {
            // The original error becomes the cause, and callers must unwrap getCause to see it.
            throw new Exception(e);
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getCountInfo() {
        return countInfo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setCountInfo(String countInfo) {
        this.countInfo = countInfo;
    }

}
