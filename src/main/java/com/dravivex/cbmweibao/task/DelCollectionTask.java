/*
 * Sends the remove-favourite request with whichever of newsid or artid the caller put in the
 * params, and records success in a flag.
 */
package com.dravivex.cbmweibao.task;

import android.content.Context;

import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;

/**
 * Removes a news item ("newsid") or an article ("artid") from the user's favourites
 * ("collection_type": news or article).
 */
public class DelCollectionTask extends GenericTask {
    private final Context context;
    private boolean delete;

    public DelCollectionTask(Context context) {
        this.context = context;
    }

    @Override
    protected TaskResult run(TaskParams params) throws Exception {
        HttpRequestHelper.getInstance(context).request("v1/collection/del", "collection_type",
                params.get("collection_type"), "newsid", params.get("newsid"), "artid", params.get("artid"));
        // Reached only when request returns without throwing, so isDelete stays false after a
        // failed call.
        delete = true;
        return TaskResult.OK;
    }

    public boolean isDelete() {
        return delete;
    }
}
