package com.dravivex.cbmweibao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.dravivex.cbmweibao.common.Preferences;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * The base of the older screens: a centred toast and the check of the stored sign-in.
 */
public class BaseActivity extends Activity {

    public void showToastCenter(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Whether a signed-in account's token is stored and still valid. */
    public boolean checkToken() {
        String token = Preferences.getSnsAccesstoken();
        return !TextUtils.isEmpty(token)
                && new Oauth2AccessToken(token, String.valueOf(Preferences.getSnsExpiresIn())).isSessionValid();
    }
}
