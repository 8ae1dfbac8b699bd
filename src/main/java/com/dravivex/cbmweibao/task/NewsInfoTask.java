/*
 * Requests one news item by newsid and builds a News from the response's news object; getNews
 * returns it after the run.
 */
package com.dravivex.cbmweibao.task;

import android.content.Context;

import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.entity.News;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;

/**
 * Fetches one news item ("newsid").
 */
public class NewsInfoTask extends GenericTask {
    private final Context context;
    private News news;

    public NewsInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected TaskResult run(TaskParams params) throws Exception {
        // A response without a news key throws JSONException and leaves news null.
        news = new News(HttpRequestHelper.getInstance(context).request("v1/news/info", "newsid", params.get("newsid"))
                .getJSONObject("news"));
        return TaskResult.OK;
    }

    public News getNews() {
        return news;
    }
}
