/*
 * Callback receiving one log message from the player as text.
 */
package tv.brid.sdk.player.listeners;

public interface BridPlayerLogListener {
    void onLog(String logData);
}
