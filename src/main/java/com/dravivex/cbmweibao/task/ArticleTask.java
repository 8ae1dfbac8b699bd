/*
 * Requests one page of a home tab's article list and parses its list into Article objects. It
 * wraps them with the paging data that the next request needs. Every getter except getWapper reads
 * through the wrapper, so those getters only work after run has set it.
 */
package com.dravivex.cbmweibao.task;

import android.content.Context;

import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.ArticleWapper;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;
import com.lorsavan.support.entity.JsonUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * Fetches one page of a home tab's articles ("type" 10 news, 20 viewpoints; page "p", with the
 * "sid" and "st" of the previous page).
 */
public class ArticleTask extends GenericTask {
    private final Context context;
    private ArticleWapper wapper;

    public ArticleTask(Context context) {
        this.context = context;
    }

    @Override
    protected TaskResult run(TaskParams params) throws Exception {
        JSONObject data = HttpRequestHelper.getInstance(context).request("v1/article/list", "type", params.get("type"),
                "p", params.get("p"), "sid", params.get("sid"), "st", params.get("st"));
        List<Article> articles = JsonUtil.parseArray(data.getJSONArray("list").toString(), Article.class);
        // p, totalpage and searchid are required and throw when missing. totalcount defaults to 0
        // and sincetime to an empty string. searchid and sincetime are kept for the next request's
        // sid and st.
        wapper = new ArticleWapper(articles, data.getInt("p"), data.getInt("totalpage"), data.optInt("totalcount"),
                data.getInt("searchid"), data.optString("sincetime"));
        return TaskResult.OK;
    }

    public ArticleWapper getWapper() {
        return wapper;
    }

    /**
     * Delegates to the wrapper, so calling this before a successful run throws
     * NullPointerException. The same holds for the four getters below.
     */
    public List<Article> getArticles() {
        return wapper.getArticles();
    }

    public int getPage() {
        return wapper.getPage();
    }

    public int getSearchid() {
        return wapper.getSearchId();
    }

    public int getTotalpage() {
        return wapper.getTotalPage();
    }

    public String getSincetime() {
        return wapper.getSinceTime();
    }
}
