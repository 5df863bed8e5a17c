/*
 * Lists the player's states, covering ad loading, playback, pause, buffering and error.
 */
package tv.brid.sdk.engine;

public enum BridPlayerStates {
    NO_AD_LOADING, AD_LOADING, PLAY, PAUSE, BUFFER, ERROR
}
