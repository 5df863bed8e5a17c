/*
 * Callback interface for player events, each identified only by its name string.
 */
package tv.brid.sdk;

public interface BridPlayerListener {
    public void onEvent(String eventName);
}
