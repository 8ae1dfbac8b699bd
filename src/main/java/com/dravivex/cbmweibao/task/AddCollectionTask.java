/*
 * Sends the add-favourite request with whichever of newsid or artid the caller put in the params,
 * and records success in a flag.
 */
package com.dravivex.cbmweibao.task;

import android.content.Context;

import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;

/**
 * Adds a news item ("newsid") or an article ("artid") to the user's favourites
 * ("collection_type": news or article).
 */
public class AddCollectionTask extends GenericTask {
    private final Context context;
    private boolean add;

    public AddCollectionTask(Context context) {
        this.context = context;
    }

    @Override
    protected TaskResult run(TaskParams params) throws Exception {
        HttpRequestHelper.getInstance(context).request("v1/collection/add", "collection_type",
                params.get("collection_type"), "newsid", params.get("newsid"), "artid", params.get("artid"));
        // Reached only when request returns without throwing, so isAdd stays false after a failed
        // call.
        add = true;
        return TaskResult.OK;
    }

    public boolean isAdd() {
        return add;
    }
}
