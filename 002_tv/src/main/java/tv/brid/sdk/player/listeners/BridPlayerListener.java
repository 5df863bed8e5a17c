/*
 * Callback receiving a player event name and its data as a JSON string.
 */
package tv.brid.sdk.player.listeners;

public interface BridPlayerListener {
    void onEvent(String eventName, String JSON);
}
