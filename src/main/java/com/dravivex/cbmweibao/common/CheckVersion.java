package com.dravivex.cbmweibao.common;

import android.content.Context;

import com.dravivex.cbmweibao.util.UpdateChecker;

/**
 * The older screens' update check: offers a newer version when the server has one.
 */
public class CheckVersion {
    private final Context context;

    public CheckVersion(Context context) {
        this.context = context;
    }

    public void check() {
        new UpdateChecker().checkUpdate(context, false);
    }
}
