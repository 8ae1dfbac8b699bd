/*
 * Runs one exhibitor search page request and turns the response into an ExpoCompanyWrapper. The
 * wrapper holds the parsed ExpoCompany rows and the paging numbers. The caller sends its searchid
 * and sincetime back as sid and st to get the next page.
 */
package com.dravivex.cbmweibao.task;

import android.content.Context;

import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.dravivex.cbmweibao.expo.ExpoCompanyWrapper;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;
import com.lorsavan.support.entity.JsonUtil;

import org.json.JSONObject;

/**
 * Searches an expo's exhibitors ("keyword", "expo_id", "category_id"), one page ("p", with the
 * "sid" and "st" of the previous page) at a time.
 */
public class SearchCompanyTask extends GenericTask {
    private final Context context;
    private ExpoCompanyWrapper wrapper;

    public SearchCompanyTask(Context context) {
        this.context = context;
    }

    @Override
    protected TaskResult run(TaskParams params) throws Exception {
        // Each filter and paging value is passed on exactly as it was put in the params.
        JSONObject data = HttpRequestHelper.getInstance(context).request("v1/expo/company/search", "keyword",
                params.get("keyword"), "expo_id", params.get("expo_id"), "category_id", params.get("category_id"),
                "p", params.get("p"), "sid", params.get("sid"), "st", params.get("st"));
        // totalcount, p, totalpage and searchid are required and throw JSONException when missing,
        // leaving wrapper null. sincetime falls back to an empty string.
        wrapper = new ExpoCompanyWrapper(JsonUtil.parseArray(data.getJSONArray("list").toString(), ExpoCompany.class),
                data.getInt("totalcount"), data.getInt("p"), data.getInt("totalpage"), data.getInt("searchid"),
                data.optString("sincetime"));
        return TaskResult.OK;
    }

    public ExpoCompanyWrapper getWrapper() {
        return wrapper;
    }
}
