package com.dravivex.cbmweibao.ui;

/**
 * A Sina Weibo sign-in on the account screen: next comes the Weibo profile.
 */
public class AccountWeiboAuthListener extends SinaAuthListener {
    final AccountManageActivity activity;

    public AccountWeiboAuthListener(AccountManageActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    void onAuthorized(String uid, String token) {
        activity.fetchSinaUserInfo(uid, token);
    }
}
