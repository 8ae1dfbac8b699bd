package com.dravivex.cbmweibao.task;

import android.content.Context;

import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.Account;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;

/**
 * Logs the device in with its stored key, or ("type" 1001) with the stored social-network
 * sign-in; the account that comes back is stored (see Account).
 */
public class LoginTask extends GenericTask {
    private final Context context;

    public LoginTask(Context context) {
        this.context = context;
    }

    @Override
    protected TaskResult run(TaskParams params) throws Exception {
        boolean sns = Integer.valueOf(1001).equals(params.get("type"));
        new Account(HttpRequestHelper.getInstance(context).request("v1/login", "type", params.get("type"),
                "sns_type", sns ? Preferences.getSnsType() : null, "user_id", sns ? Preferences.getSnsUserId() : null,
                "user_name", sns ? Preferences.getSnsUserName() : null,
                "access_token", sns ? Preferences.getSnsAccesstoken() : null));
        return TaskResult.OK;
    }
}
