package com.dravivex.task;

/**
 * A TaskListener that does nothing by default; callers override what they need.
 */
public abstract class TaskAdapter implements TaskListener {
    @Override
    public void onPreExecute(GenericTask task) {
    }

    @Override
    public void onPostExecute(GenericTask task, TaskResult result) {
    }
}
