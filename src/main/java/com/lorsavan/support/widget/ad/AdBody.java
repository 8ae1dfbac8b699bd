/*
 * Holds an ad's address, call, message and subject strings as a serializable bean that is read and
 * written only through its getters and setters.
 */
package com.lorsavan.support.widget.ad;

import java.io.Serializable;

public class AdBody implements Serializable{
    private String address;
    private String call;
    private String message;
    private String subject;

    /**
     * The no-argument constructor leaves all four fields null until their setters run, so readers
     * must allow for null values.
     */
    public AdBody(){ }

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
