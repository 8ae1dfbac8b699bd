package com.dravivex.sns;

/**
 * A sign-in with one network: the token it gave, its expiry time (ms since the epoch), the user's
 * id and name.
 */
public class Authorization {
    private final OAuthConfig oAuthConfig;
    String accessToken;
    String accessSecret;
    long expiresIn;
    String userId;
    String userName;

    public Authorization(SNSProvider provider) {
        oAuthConfig = new OAuthConfig(provider);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public OAuthConfig getoAuthConfig() {
        return oAuthConfig;
    }

    /** Which network the sign-in is with. */
    public static class OAuthConfig {
        private final SNSProvider snsProvider;

        OAuthConfig(SNSProvider snsProvider) {
            this.snsProvider = snsProvider;
        }

        public SNSProvider getSnsProvider() {
            return snsProvider;
        }
    }
}
