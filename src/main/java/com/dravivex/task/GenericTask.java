package com.dravivex.task;

import android.os.AsyncTask;

/**
 * A background job run with TaskParams (or none); its listener hears of its start and its
 * result on the main thread.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {
    private TaskListener listener;

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * The work itself, off the main thread; params is empty when the task was run without any.
     */
    protected abstract TaskResult run(TaskParams params) throws Exception;

    @Override
    protected TaskResult doInBackground(TaskParams... params) {
        try {
            return run(params.length > 0 && params[0] != null ? params[0] : new TaskParams());
        } catch (Exception e) {
            return TaskResult.FAILED;
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) listener.onPreExecute(this);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        if (listener != null) listener.onPostExecute(this, result);
    }
}
