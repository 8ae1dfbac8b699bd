package com.dravivex.cbmweibao.entity;

import android.os.Bundle;

/**
 * One share, ready to send: a share template filled for an item, with where it comes from
 * (source: article, weibao, url...) and where it goes (target: sinaweibo, qq, email...).
 */
public class Share extends Template {

    String source;
    String target;

    public Share() {
    }

    /**
     * A share handed over by the server as "subject", "body" and "sharelink".
     */
    public Share(Bundle data) {
        subject = data.getString("subject");
        body = data.getString("body");
        shareLink = data.getString("sharelink");
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
