/*
 * Serializable holder for one banner ad as parsed from the server's JSON. AdPagerAdapter reads the
 * picture from it, and AdClickHelper reads the type and the matching target when the ad is tapped.
 */
package com.dravivex.cbmweibao.ui.widget.ad;

import java.io.Serializable;

/**
 * An ad: its picture and title, and what a tap does (by type: a web page, an article, or a call,
 * message or mail written in body).
 */
public class Ad implements Serializable {
    /**
     * Values of type; AdClickHelper switches on them, and for any other value a tap does nothing.
     */
    public static final int TYPE_URL = 1;
    public static final int TYPE_ARTICLE = 2;
    public static final int TYPE_CALL = 3;
    public static final int TYPE_MESSAGE = 4;
    public static final int TYPE_MAIL = 5;

    private int id;
    private String title;
    private String img;
    private int type;
    /**
     * Read by AdClickHelper for TYPE_URL ads: the page handed to BrowserActivity.
     */
    private String url;
    /**
     * Read by AdClickHelper for TYPE_ARTICLE ads: the id handed to ArticleBodyActivity.
     */
    private long ref;
    /**
     * Supplies the number, text, address and subject that AdClickHelper reads for TYPE_CALL,
     * TYPE_MESSAGE and TYPE_MAIL.
     */
    private AdBody body;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getRef() {
        return ref;
    }

    public void setRef(long ref) {
        this.ref = ref;
    }

    public AdBody getBody() {
        return body;
    }

    public void setBody(AdBody body) {
        this.body = body;
    }
}
