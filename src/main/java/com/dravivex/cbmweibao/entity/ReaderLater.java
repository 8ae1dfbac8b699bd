/*
 * Holds a read-later article's title, text, address, source and share link, all fixed at
 * construction and exposed through getters only, so an instance never changes after it is built.
 */
package com.dravivex.cbmweibao.entity;

import java.io.Serializable;

/**
 * The linked article a news item carries, to read later: its title, text, address, source and
 * share link.
 */
public class ReaderLater implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String title;
    private final String desc;
    private final String url;
    private final String source;
    private final String shareLink;

    /**
     * The text argument is kept as desc and returned by getDesc.
     */
    public ReaderLater(String title, String text, String url, String source, String shareLink) {
        this.title = title;
        this.desc = text;
        this.url = url;
        this.source = source;
        this.shareLink = shareLink;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getShareLink() {
        return shareLink;
    }
}
