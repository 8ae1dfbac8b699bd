/*
 * Builds dialogs without showing them: a spinner with a message, and a question with two buttons.
 */
package com.lorsavan.support.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {

    public static Dialog createLoadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Lets the back key close the spinner.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * A question with 取消 and 确定; only 确定 runs onConfirm. The caller shows it.
     */
    public static AlertDialog createAlertConfirmDialog(Context context, String msg,
                                                       final View.OnClickListener onConfirm) {
        return new AlertDialog.Builder(context).setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The framework passes the AlertDialog built here, so the cast holds.
                        // which is the positive button's id, so onConfirm receives that Button as
                        // its view.
                        onConfirm.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }).create();
    }
}
