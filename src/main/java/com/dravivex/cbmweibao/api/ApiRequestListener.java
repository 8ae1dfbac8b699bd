package com.dravivex.cbmweibao.api;

import com.dravivex.cbmweibao.entity.BaseResponseBean;

import org.apache.http.NameValuePair;

/**
 * The answer of a request: onFailure's value is the reason shown to the user.
 */
public interface ApiRequestListener {
    void onSuccess(BaseResponseBean res);

    void onFailure(NameValuePair res);
}
