package tv.brid.sdk.player;

public interface BridPlayerListener {
    void onEvent(String eventName, String JSON);
}
