package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * The expo home data arrived for the category screen: it is kept, and the screen lists its
 * categories from it.
 */
public class TypeHomepageCallback extends ResponseHandler {
    final TypeActivity activity;

    public TypeHomepageCallback(TypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response response) {
        ConfigUtil.save("expo_home_page_data", response.getData().toJSONString());
        activity.initView();
    }

    @Override
    public void onFailure(String msg) {
        activity.showToast(msg);
    }
}
