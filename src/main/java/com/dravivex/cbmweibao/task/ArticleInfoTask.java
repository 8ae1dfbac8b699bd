/*
 * Requests one article by artid and maps the response's article object to an Article through
 * JsonUtil. getArticle returns it after the run and returns null before it.
 */
package com.dravivex.cbmweibao.task;

import android.content.Context;

import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;
import com.lorsavan.support.entity.JsonUtil;

/**
 * Fetches one article ("artid") as the user sees it (favourite or not, comment count).
 */
public class ArticleInfoTask extends GenericTask {
    private final Context context;
    private Article article;

    public ArticleInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected TaskResult run(TaskParams params) throws Exception {
        // The article object is turned back into a string for JsonUtil. A response without an
        // article key throws JSONException and leaves article null.
        article = JsonUtil.parseObject(HttpRequestHelper.getInstance(context).request("v1/article/info", "artid",
                params.get("artid")).getJSONObject("article").toString(), Article.class);
        return TaskResult.OK;
    }

    public Article getArticle() {
        return article;
    }
}
