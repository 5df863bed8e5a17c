package tv.brid.sdk.player;

public interface BridPlayerLogListener {
    void onLog(String logData);
}
