package tv.brid.sdk.base;

import android.os.Bundle;

/**
 * Base task listener for result
 */
public interface TaskListener {
    /**
     * Called from BaseTask.onPostExecute on the UI thread. At most one of the two runs per task.
     */
    void taskSuccess(Bundle data);
    void taskFailed(Bundle data);
}
