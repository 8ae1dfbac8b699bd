/*
 * Holds one reader comment, filled either by fastjson through the no-argument constructor and the
 * annotated fields, or from an org.json object through the JSON constructor; every field is
 * mutable state.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONObject;

import java.util.Date;

/**
 * A reader's comment on an article or a weibao item; a reply names the comment it answers.
 */
public class Comment extends BaseEntity {

    private int id;
    private String userId;
    private int replyId;
    /**
     * fastjson maps the JSON key "username" onto this field.
     */
    @JSONField(name = "username")
    private String userName;
    private String avtar;
    private String content;
    /**
     * fastjson maps "created_dt" here, reading and writing it as year-month-day, a literal T, then
     * hours, minutes and seconds.
     */
    @JSONField(name = "created_dt", format = "yyyy-MM-dd'T'HH:mm:ss")
    private Date createdDt;

    /**
     * Needed so fastjson can create the object before setting its fields.
     */
    public Comment() {
    }

    public Comment(int id, String userId, int replyId, String userName, String avtar, String content,
                   Date createdDt) {
        this.id = id;
        this.userId = userId;
        this.replyId = replyId;
        this.userName = userName;
        this.avtar = avtar;
        this.content = content;
        this.createdDt = createdDt;
    }

    /**
     * A comment as the older server sent it inside a weibao item.
     */
    public Comment(JSONObject json) throws Exception {
        // Missing keys become 0 or empty strings through optInt and optString, so a sparse object
        // still builds a comment; the declared Exception can only come from parseCommentDate.
        this(json.optInt("id"), json.optString("user_id"), json.optInt("reply_id"),
                json.optString("username"), json.optString("avtar"), json.optString("content"),
                parseCommentDate(json.optString("created_dt")));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvtar() {
        return avtar;
    }

    public void setAvtar(String avtar) {
        this.avtar = avtar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreatedDt() {
        return createdDt;
    }

    public void setCreatedDt(Date createdDt) {
        this.createdDt = createdDt;
    }
}
