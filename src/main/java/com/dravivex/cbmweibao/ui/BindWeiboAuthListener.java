package com.dravivex.cbmweibao.ui;

/**
 * A Sina Weibo sign-in on the share manager: next comes the Weibo profile.
 */
public class BindWeiboAuthListener extends SinaAuthListener {
    final BindActivity activity;

    public BindWeiboAuthListener(BindActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    void onAuthorized(String uid, String token) {
        activity.fetchSinaUserInfo(uid, token);
    }
}
