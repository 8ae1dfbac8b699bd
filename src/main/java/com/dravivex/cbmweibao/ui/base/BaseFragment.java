/*
 * Base for the app's non-list fragments. It fetches the ConfigDataManager in init and reads the
 * stored user key, the user and the login flag from ConfigUtil. It also reports page start and end
 * to PageStatsHelper on resume and pause, under the subclass's simple name.
 */
package com.dravivex.cbmweibao.ui.base;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.ui.base.BaseNoInitDataFragment;
import com.dravivex.cbmweibao.data.ConfigDataManager;
import com.dravivex.cbmweibao.entity.AccountUser;
import com.dravivex.cbmweibao.stats.PageStatsHelper;

public abstract class BaseFragment extends BaseNoInitDataFragment {

    ConfigDataManager dataManager;

    @Override
    public void init() {
        super.init();
        dataManager = ConfigDataManager.getInstance(context);
    }

    /**
     * 获取缓存key
     */
    public String getCacheKey(String unique) {
        // Prefixing the concrete class name keeps keys apart between fragments; a subclass named
        // ExpoFragment passing "news" gets "ExpoFragment_news".
        return getClass().getSimpleName() + "_" + unique;
    }

    /**
     * 获取用户key
     */
    public String getUserKey() {
        return ConfigUtil.getConfigValue("cbm_key");
    }

    /**
     * 获取用户信息
     */
    public AccountUser getUser() {
        return JsonUtil.parseObject(ConfigUtil.getConfigValue(
                "cbm_user"), AccountUser.class);
    }

    /***
     * 用户是否登录
     */
    public boolean isLogin() {
        return ConfigUtil.getBooleanConfigValue("is_login");
    }

    @Override
    public void onResume() {
        super.onResume();
        PageStatsHelper.onPageStart(context, getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatsHelper.onPageEnd(context, getClass().getSimpleName());
    }
}
