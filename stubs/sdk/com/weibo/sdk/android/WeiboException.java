// Stand-in for the older Weibo SDK's WeiboException: a failed request, with a status code.
package com.weibo.sdk.android;

public class WeiboException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public WeiboException(String message) {
        this(message, -1);
    }

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
