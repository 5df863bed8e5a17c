/*
 * Background job base: doInBackground passes the varargs to getResult on a worker thread, and
 * subclasses override getResult to fill the shared data Bundle. onPostExecute then reports that
 * Bundle on the main thread. The first parameter must be the task-type String, stored under
 * KEY_TASK_TYPE.
 */
package tv.brid.sdk.data.http;

import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONObject;

class BaseTask extends AsyncTask<Object, Void, Bundle>
{
    public static final String TASK_SUCCESS = "BT_TASK_SUCCESS";
    public static final String TASK_ERROR = "BT_TASK_ERROR";
    public static final String KEY_TASK_TYPE = "BT_TASK_TYPE";
    public static final String KEY_TASK_SUCCESS = "BT_TASK_SUCCESS";
    public static final String KEY_ERROR = "BT_ERROR";

    protected TaskListener taskListener;
    protected JSONObject result;
    protected String taskType;
    protected Bundle data;

    protected BaseTask.OnExecuteListener onPostExecute;

    public BaseTask(TaskListener listener)
    {
        data = new Bundle();
        taskListener = listener;
    }

    @Override
    protected Bundle doInBackground(Object... params)
    {
        getResult(params);

        return data;
    }

    /**
     * A missing or non-String first parameter is swallowed here, leaving taskType null and the
     * Bundle without a type.
     */
    protected void getResult(Object... params)
    {
        try
        {
            taskType = (String) params[0];

            data.putString(KEY_TASK_TYPE, taskType);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The listener gets taskSuccess only when the success key holds TASK_SUCCESS, and taskFailed
     * otherwise, including when no value was written; OnTaskEnd runs afterwards in both cases.
     */
    @Override
    protected void onPostExecute(Bundle result)
    {
        if (result.getString(KEY_TASK_SUCCESS) == TASK_SUCCESS)
        {
            if (taskListener != null)
                taskListener.taskSuccess(result);
        }
        else
        {
            if (taskListener != null)
                taskListener.taskFailed(result);
        }

        if (onPostExecute != null)
            onPostExecute.OnTaskEnd(result);
    }

    /**
     * Marks the Bundle as failed and stores the exception's message, which may be null.
     */
    protected void exception(Exception exception)
    {
        if (Constants.TEST)
            exception.printStackTrace();

        data.putString(KEY_TASK_SUCCESS, TASK_ERROR);
        data.putString(KEY_ERROR, exception.getMessage());
    }

    public interface OnExecuteListener
    {
        public void OnTaskEnd(Bundle b);
    }
}
