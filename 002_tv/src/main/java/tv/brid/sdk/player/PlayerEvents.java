/*
 * Short event codes the player reports, grouped as playback, fullscreen requests, ad lifecycle and
 * errors; @Keep preserves the class and field names under code shrinking.
 */
package tv.brid.sdk.player;

import androidx.annotation.Keep;

@Keep
public class PlayerEvents {
    /**
     * Player lifecycle and playback codes; the values are plain strings, so two constants with the
     * same value are indistinguishable to anything comparing them.
     */
    public static final String EVENT_PLAYER_INITIALIZED = "pinit";
    public static final String EVENT_PLAYER_LOADED = "pload";
    public static final String EVENT_VIDEO_PLAY = "play";
    public static final String EVENT_VIDEO_PAUSE = "pause";
    public static final String EVENT_VIDEO_PROGRESS = "vprogress";
    public static final String EVENT_VIDEO_SEEK = "vseek";
    public static final String EVENT_VIDEO_BUFFERING = "buffering";
    public static final String EVENT_VIDEO_END = "end";
    public static final String EVENT_PLAYLIST_END = "playlistcomplete";
    public static final String EVENT_VIDEO_AUTOPLAY = "videoautoplay";
    public static final String EVENT_FULLSCREEN_OPEN_REQUESTED = "fsreq";
    public static final String EVENT_FULLSCREEN_CLOSE_REQUESTED = "fsendreq";
    /**
     * EVENT_AD_LOADED and EVENT_AD_REQUEST share the value "r", so code matching on the string
     * cannot tell them apart.
     */
    public static final String EVENT_AD_LOADED = "r";
    public static final String EVENT_AD_REQUEST = "r";
    /**
     * Single-letter ad codes here and at EVENT_AD_PAUSED ("p") sit beside multi-letter ones, so a
     * new code has to be checked against every value in this class, not only those nearby.
     */
    public static final String EVENT_AD_IMPRESSION = "i";
    public static final String EVENT_AD_COMPLETED = "v";
    public static final String EVENT_AD_RESUMED = "res";
    public static final String EVENT_AD_SKIPPED = "s";
    public static final String EVENT_AD_CONTENT_RESUME = "ares";
    public static final String EVENT_AD_LOADING_VPAID = "lvpaid";
    public static final String EVENT_AD_FIRST_QUARTILE = "adfirstq";
    public static final String EVENT_AD_MIDPOINT = "admid";
    public static final String EVENT_AD_THIRD_QUARTILE = "adthirdq";
    public static final String EVENT_AD_STARTED = "adstart";
    public static final String EVENT_AD_PAUSED = "p";
    public static final String EVENT_AD_TAPPED = "adtap";
    public static final String EVENT_ALL_ADS_COMPLETED = "adallscomp";
    public static final String EVENT_AD_BREAK_READY = "adbread";
    public static final String EVENT_AD_BREAK_STARTED = "adbstart";
    public static final String EVENT_AD_BREAK_ENDED = "adbend";
    public static final String EVENT_AD_BUFFERING = "adbuff";
    /**
     * Listeners must match the exact value "adprogres", which differs from the constant's name.
     */
    public static final String EVENT_AD_PROGRESS = "adprogres";
    public static final String EVENT_AD_PERIOD_STARTED = "adperstart";
    public static final String EVENT_AD_PERIOD_ENDED = "adperend";
    public static final String EVENT_AD_CLICKED = "adc";
    public static final String EVENT_AD_CONTENT_PAUSE_REQUESTED = "adcpreq";
    public static final String EVENT_AD_CUEPOINTS_CHANGED = "adcuechange";
    public static final String EVENT_AD_ICON_FALLBACK_IMAGE_CLOSED = "adicfallimgclos";
    public static final String EVENT_AD_ICON_TAPPED = "adictap";
    public static final String EVENT_AD_SKIPPABLE_STATE_CHANGED = "adskipstatchange";
    public static final String EVENT_VIDEO_ERROR = "error";
    public static final String EVENT_VIDEO_NETWORK_ERROR = "neterror";
    public static final String EVENT_VIDEO_LOAD_NETWORK_ERROR = "videoloadneterror";
    /**
     * Same value as EVENT_VIDEO_NETWORK_ERROR, so a listener comparing strings handles a format
     * error as a network error.
     */
    public static final String EVENT_VIDEO_FORMAT_ERROR = "neterror";
    public static final String EVENT_VIDEO_CMS_ERROR = "cmserror";
    public static final String EVENT_VIDEO_PROTECTED_ERROR = "pcerror";
    public static final String EVENT_VIDEO_LIVESTREAM_ERROR = "liveerror";
    /**
     * Ad error codes stay separate from the video error codes, so an ad failure arrives as "ae"
     * rather than "error".
     */
    public static final String EVENT_AD_ERROR = "ae";
    public static final String EVENT_AD_BREAK_FETCH_ERROR = "adbferror";
}
