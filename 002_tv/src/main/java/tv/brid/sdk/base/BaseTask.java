package tv.brid.sdk.base;

import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Runs getResult off the UI thread and hands the filled Bundle to the listeners on the UI thread.
 * Subclasses override getResult.
 */
public class BaseTask extends AsyncTask<Object, Void, Bundle> {
    /**
     * Nested event interface
     */
    public interface OnExecuteListener {
        void OnTaskEnd(Bundle data);
    }

    // Return bundle keys
    public static final String KEY_TASK_SUCCESS = "BT_TASK_SUCCESS";
    public static final String KEY_TASK_TYPE = "BT_TASK_TYPE";
    public static final String KEY_ERROR = "BT_ERROR";

    // Return bundle vars
    public static final String TASK_SUCCESS = "BT_TASK_SUCCESS";
    public static final String TASK_ERROR = "BT_TASK_ERROR";

    // Protected vars
    protected Bundle data = new Bundle();
    protected String taskType;
    protected JSONObject result;

    // Protected event vars
    protected TaskListener taskListener;
    protected OnExecuteListener onPostExecute; // On UI after task done

    public BaseTask(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    protected Bundle doInBackground(Object... arg) {
        getResult(arg);

        return data; // Return Bundle data
    }

    // Reads task type from the first argument
    protected void getResult(Object... arg) {
        try {
            // A missing or non-String first argument is swallowed here, which leaves taskType
            // null.
            taskType = (String) arg[0];
            data.putString(KEY_TASK_TYPE, taskType);
        } catch (Exception e) {
        }
    }

    // Return data to UI
    protected void onPostExecute(Bundle data) {
        // The check uses ==, so success must be stored as this exact TASK_SUCCESS constant. A
        // Bundle without the key counts as failure.
        if (data.getString(KEY_TASK_SUCCESS) == TASK_SUCCESS) {
            if (taskListener != null) taskListener.taskSuccess(data);
        } else {
            if (taskListener != null) taskListener.taskFailed(data);
        }

        // If onPostExecute set to task
        if (this.onPostExecute != null) {
            this.onPostExecute.OnTaskEnd(data);
        }
    }

    /**
     * Marks the task failed and stores the message. The stack trace prints only while
     * Constants.TEST is set.
     */
    protected void exception(Exception e) {
        if (Constants.TEST) {
            e.printStackTrace();
        }

        data.putString(KEY_TASK_SUCCESS, TASK_ERROR);
        data.putString(KEY_ERROR, e.getMessage());
    }
}
