package com.dravivex.cbmweibao.ui.base;

import android.app.Dialog;

import com.dravivex.cbmweibao.api.ApiClient;
import com.dravivex.cbmweibao.entity.AccountUser;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.ui.base.BaseSupportActivity;
import com.lorsavan.support.util.DialogUtil;

/**
 * A screen of the app: it talks to the server through apiClient (also called api) and knows
 * the stored user.
 */
public abstract class BaseActivity extends BaseSupportActivity {

    protected ApiClient apiClient = new ApiClient();
    protected ApiClient api = apiClient;
    public Dialog loadingDialog;

    @Override
    public void init() {
        super.init();
        loadingDialog = DialogUtil.createLoadingDialog(this, "加载中...");
    }

    public String getUserKey() {
        return ConfigUtil.getConfigValue("cbm_key");
    }

    /**
     * The stored user. (An Activity cannot have getUser(), Android's own name for its user.)
     */
    public AccountUser getAccountUser() {
        return JsonUtil.parseObject(ConfigUtil.getConfigValue("cbm_user"), AccountUser.class);
    }

    public boolean isLogin() {
        return ConfigUtil.getBooleanConfigValue("is_login");
    }
}
