package com.dravivex.cbmweibao.push;

import java.io.Serializable;

/**
 * A pushed message: its text, where it leads (uxid: 10 to 50 a tab, 1 an article, 0 a url, 2 a topic,
 * 60 the exhibitor directory, 70 an expo page), the id it refers to and its url.
 */
public class PushMessage implements Serializable {
    private String message;
    private int uxid;
    private long ref;
    private String url;
    private boolean checkApp;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUxid() {
        return uxid;
    }

    public void setUxid(int uxid) {
        this.uxid = uxid;
    }

    public long getRef() {
        return ref;
    }

    public void setRef(long ref) {
        this.ref = ref;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCheckApp() {
        return checkApp;
    }

    public void setCheckApp(boolean checkApp) {
        this.checkApp = checkApp;
    }
}
