package com.dravivex.cbmweibao;

import android.content.Context;
import android.widget.Toast;

import com.dravivex.task.TaskResult;

/**
 * Tells the user when a background task failed.
 */
public class TaskResultHandler {

    public static void handerMessage(Context context, TaskResult result) {
        if (result != TaskResult.OK) Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
