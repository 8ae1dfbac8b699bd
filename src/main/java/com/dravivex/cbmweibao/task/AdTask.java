package com.dravivex.cbmweibao.task;

import android.content.Context;

import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.entity.Ad;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;
import com.lorsavan.support.entity.JsonUtil;

import java.util.List;

/**
 * Fetches the ads of one slot ("type": 3 news, 23 viewpoints, 16 expo, 18 topics, 10 a news
 * item's page).
 */
public class AdTask extends GenericTask {
    private final Context context;
    private int type;
    private List<Ad> ads;

    public AdTask(Context context) {
        this.context = context;
    }

    @Override
    protected TaskResult run(TaskParams params) throws Exception {
        type = (Integer) params.get("type");
        ads = JsonUtil.parseArray(HttpRequestHelper.getInstance(context).request("v1/ad", "type", type)
                .getJSONArray("list").toString(), Ad.class);
        return TaskResult.OK;
    }

    public int getType() {
        return type;
    }

    public List<Ad> getAds() {
        return ads;
    }

    /** The slot's first ad, or null when it has none. */
    public Ad getAd() {
        return ads == null || ads.isEmpty() ? null : ads.get(0);
    }
}
