package com.dravivex.task;

/**
 * Told on the main thread when a task starts and when it has ended.
 */
public interface TaskListener {
    void onPreExecute(GenericTask task);

    void onPostExecute(GenericTask task, TaskResult result);

    String getName();
}
