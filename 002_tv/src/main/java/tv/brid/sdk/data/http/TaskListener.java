/*
 * Receives a finished BaseTask's Bundle through taskSuccess or taskFailed; debugCallback takes
 * four strings.
 */
package tv.brid.sdk.data.http;

import android.os.Bundle;

public interface TaskListener
{
	void taskSuccess(Bundle bundle);
	void taskFailed(Bundle bundle);
	void debugCallback(String category,String action, String key,String value);
}
