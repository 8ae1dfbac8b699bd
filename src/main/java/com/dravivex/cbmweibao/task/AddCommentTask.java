package com.dravivex.cbmweibao.task;

import android.content.Context;

import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;

/**
 * Posts a comment ("param_json": id, commentid, content, username, avtar...) on an article
 * ("type" article, "artid") or a news item ("type" news, "newsid").
 */
public class AddCommentTask extends GenericTask {
    private final Context context;
    private boolean add;

    public AddCommentTask(Context context) {
        this.context = context;
    }

    @Override
    protected TaskResult run(TaskParams params) throws Exception {
        HttpRequestHelper.getInstance(context).request("v1/comment/add", "type", params.get("type"), "param_json",
                params.get("param_json"), "newsid", params.get("newsid"), "artid", params.get("artid"));
        add = true;
        return TaskResult.OK;
    }

    public boolean isAdd() {
        return add;
    }
}
