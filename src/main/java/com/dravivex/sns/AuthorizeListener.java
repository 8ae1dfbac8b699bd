package com.dravivex.sns;

/**
 * Told how a sign-in went.
 */
public interface AuthorizeListener {
    void onVersionMisMatch();

    void onCancel();

    void onComplete(Authorization authorization);

    void onFailed(int what, String value);

    void onNotInstalled();
}
