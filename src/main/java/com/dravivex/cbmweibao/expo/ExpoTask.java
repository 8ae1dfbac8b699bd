/*
 * Runs the expo menu request in the task and parses each entry of the response's list into an
 * ExpoItem. The caller reads getExpoItems once the task has finished with OK.
 */
package com.dravivex.cbmweibao.expo;

import android.content.Context;

import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the menu of the current expo (data.list of items).
 */
public class ExpoTask extends GenericTask {
    private final Context context;
    private final List<ExpoItem> expoItems = new ArrayList<ExpoItem>();

    public ExpoTask(Context context) {
        this.context = context;
    }

    @Override
    protected TaskResult run(TaskParams params) throws Exception {
        // getJSONArray throws JSONException when list is absent, which ends run without returning
        // OK. An empty list leaves expoItems empty.
        JSONArray list = HttpRequestHelper.getInstance(context).request("v1/expo/items").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) expoItems.add(new ExpoItem(list.getJSONObject(i)));
        return TaskResult.OK;
    }

    public List<ExpoItem> getExpoItems() {
        return expoItems;
    }
}
