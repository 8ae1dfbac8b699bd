package com.dravivex.sns;

/**
 * The social networks a user can sign in with.
 */
public enum SNSProvider {
    Sina, Tencent
}
