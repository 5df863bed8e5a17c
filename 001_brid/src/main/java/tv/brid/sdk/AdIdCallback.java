/*
 * Callback interface that delivers ad identifiers as a string-to-string map.
 */
package tv.brid.sdk;

import java.util.Map;

public interface AdIdCallback {
	void onAdIdReady(Map<String, String> adIds);
}
