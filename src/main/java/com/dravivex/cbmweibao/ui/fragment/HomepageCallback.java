package com.dravivex.cbmweibao.ui.fragment;

import com.dravivex.cbmweibao.entity.ExpoData;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * The expo home data arrived: it is kept, the expo page builds its header and loads its news.
 */
public class HomepageCallback extends ResponseHandler {
    final ExpoFragment fragment;

    public HomepageCallback(ExpoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Response response) {
        String json = response.getData().toJSONString();
        ConfigUtil.save("expo_home_page_data", json);
        fragment.expoData = JsonUtil.parseObject(json, ExpoData.class);
        fragment.addHeader();
        fragment.request();
    }
}
