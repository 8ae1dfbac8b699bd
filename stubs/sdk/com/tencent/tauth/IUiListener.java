// Stand-in for the QQ sign-in SDK's IUiListener: the result callbacks of a login or API call.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
