package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One entry of "my messages": a notice to the user (type 0) or a reply to one of the user's
 * comments (type 1), with who wrote it, the article it is about and when.
 */
public class MyMessage {
    private long id;
    private int type;
    private String title;
    private String content;
    @JSONField(name = "user_name")
    private String userName;
    private String date;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
