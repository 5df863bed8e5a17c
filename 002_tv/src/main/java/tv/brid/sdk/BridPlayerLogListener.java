/*
 * Callback interface that receives player log messages as plain strings.
 */
package tv.brid.sdk;

public interface BridPlayerLogListener {
    public void onLog(String log);
}
