/*
 * Requests a page of topics and hands the whole response to Subject.constructWapperSubject, which
 * builds the page wrapper. getWapper returns it after the run and returns null before it.
 */
package com.dravivex.cbmweibao.task;

import android.content.Context;

import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.entity.Subject;
import com.dravivex.cbmweibao.entity.SubjectWapper;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;

/**
 * Fetches one page of topics (page "p", with the "sid" and "st" of the previous page).
 */
public class SubjectTask extends GenericTask {
    private final Context context;
    private SubjectWapper wapper;

    public SubjectTask(Context context) {
        this.context = context;
    }

    @Override
    protected TaskResult run(TaskParams params) throws Exception {
        // The paging values go out as given; for a later page the caller supplies the sid and st
        // from the previous page.
        wapper = Subject.constructWapperSubject(HttpRequestHelper.getInstance(context).request("v1/subject/list",
                "p", params.get("p"), "sid", params.get("sid"), "st", params.get("st")));
        return TaskResult.OK;
    }

    public SubjectWapper getWapper() {
        return wapper;
    }
}
