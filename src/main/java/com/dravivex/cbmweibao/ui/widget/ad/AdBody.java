/*
 * A Serializable set of parameters used when an ad is opened: an address, a phone number to call,
 * message text to send and a mail subject. Each is a plain String with a getter and a setter, and
 * each stays null until it is set.
 */
package com.dravivex.cbmweibao.ui.widget.ad;

import java.io.Serializable;

/**
 * Description: 广告打开类型参数
 */

public class AdBody implements Serializable {

    private String address;
    /** 拨打电话 */
    private String call;
    /** 发送信息 */
    private String message;
    /** 邮件主题 */
    private String subject;

    public String getAddress() {
        return address;
    }

    public String getCall() {
        return call;
    }

    public String getMessage() {
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
