package com.lorsavan.support.http;

import com.lorsavan.support.entity.Response;

/**
 * Gets the answer of one request on the main thread: onSuccess for code 0, onFailure with the
 * reason otherwise or when the server cannot be reached.
 */
public abstract class ResponseHandler {

    public abstract void onSuccess(Response response);

    public void onFailure(String msg) {
    }
}
