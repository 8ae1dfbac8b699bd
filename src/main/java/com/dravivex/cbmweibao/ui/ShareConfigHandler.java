package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * The client settings arrived: their share settings are kept under "share_config".
 */
public class ShareConfigHandler extends ResponseHandler {

    @Override
    public void onSuccess(Response response) {
        String shareConfig = response.getDataStr("share_config");
        if (shareConfig != null) ConfigUtil.save("share_config", shareConfig);
    }
}
