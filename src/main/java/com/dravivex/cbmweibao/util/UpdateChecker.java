/*
 * Runs the update check asynchronously through ApiClient. The success handler parses the update
 * entry and compares its version with the installed one through isNewer. It then shows the offer
 * dialog, or a toast if the check was manual. Failures are silent unless the check is manual.
 */
package com.dravivex.cbmweibao.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dravivex.cbmweibao.api.ApiClient;
import com.dravivex.cbmweibao.entity.Update;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;
import com.lorsavan.support.util.AppUtil;

/**
 * Asks the server for the newest version (data.update) and offers it when it is newer than this
 * one; a forced update cannot be put off. Asked by hand, it also says when there is nothing new.
 */
public class UpdateChecker {

    public void checkUpdate(final Context context, final boolean manual) {
        new ApiClient().checkUpdate(new ResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                Update update = JsonUtil.parseObject(response.getDataStr("update"), Update.class);
                // A null update counts as no update.
                if (update != null && isNewer(update.getVersionName(), AppUtil.getAppVersionName(context))) {
                    offer(context, update);
                } else if (manual) {
                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (manual) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void offer(final Context context, final Update update) {
        // A forced update makes the dialog non-cancelable, so neither the back key nor a tap
        // outside can close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本 " + update.getVersionName())
                .setMessage(update.getUpdateMsg()).setCancelable(!update.isForceUpdate())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the download URL to whatever app views it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl())));
                    }
                });
        // A forced update gets no dismiss button, leaving only the update button.
        if (!update.isForceUpdate()) builder.setNegativeButton("以后再说", null);
        builder.show();
    }

    /**
     * Compares dotted versions number by number: 4.10 is newer than 4.9.
     */
    static boolean isNewer(String remote, String local) {
        // With no remote version there is nothing to offer.
        if (remote == null) return false;
        // A missing local version splits into one empty part, which parse turns into 0.
        String[] r = remote.split("\\."), l = (local == null ? "" : local).split("\\.");
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            // The shorter version is padded with zeros: 4.1 against 4.1.0 compares 4,1,0 with
            // 4,1,0 and is not newer.
            int a = i < r.length ? parse(r[i]) : 0, b = i < l.length ? parse(l[i]) : 0;
            // The first part that differs decides; 2.0.1 against 2.1 stops at part 1 with 0 < 1,
            // so the result is false.
            if (a != b) return a > b;
        }
        // Equal versions are not newer.
        return false;
    }

    static int parse(String s) {
        try {
            // A part that is not a number, such as beta, counts as 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
