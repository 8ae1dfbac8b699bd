package com.dravivex.cbmweibao.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorsavan.support.image.ImageLoader;

/**
 * Small hints and dialogs: the already-liked toast, the one-time share guide and the preview of
 * a picture about to be posted.
 */
public class ShareGuideHelper {

    public static void showUnLikeToast(Context context) {
        Toast.makeText(context, "您已经赞过了", Toast.LENGTH_SHORT).show();
    }

    public static void showShareGuideDialog(Context context) {
        new AlertDialog.Builder(context).setMessage("点击右上角的分享按钮，可以把这个页面分享给朋友")
                .setPositiveButton("知道了", null).show();
    }

    /**
     * Shows the picture at path; 删除 hands the removal to onDelete and closes.
     */
    public static void showPicPreviewDialog(Context context, String path, final View.OnClickListener onDelete) {
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        ImageLoader.loadImage("file://" + path, image);
        new AlertDialog.Builder(context).setView(image)
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onDelete.onClick(((AlertDialog) d).getButton(which));
                    }
                }).show();
    }
}
