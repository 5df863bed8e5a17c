/*
 * Short string codes for video events, one constant per player action such as start, pause, mute,
 * error, quartile progress, end and fullscreen, for use wherever events are reported.
 */
package tv.brid.sdk.player;

public class VideoEvents {
    public final static String VIDEO_INIT = "i";
    public final static String VIDEO_ON_START = "s";
    public final static String VIDEO_ON_PAUSE = "pa";
    public final static String VIDEO_ON_MUTE = "u";
    public final static String VIDEO_ON_UNMUTE = "m";
    public final static String VIDEO_ON_SOCIAL = "sh";
    public final static String VIDEO_ON_ERROR = "ve";
    public final static String VIDEO_ON_TIME_1_OF_4 = "fq";
    public final static String VIDEO_ON_TIME_2_OF_4 = "sq";
    public final static String VIDEO_ON_TIME_3_OF_4 = "tq";
    public final static String VIDEO_ON_ENDED = "lq";
    public final static String VIDEO_ON_OPEN_PLAYLIST = "pl";
    public final static String VIDEO_ON_FULLSCREEN_CHANGE = "fs";
    public final static String VIDEO_ON_NEXT = "fs";
    public final static String VIDEO_ON_PREVIOUS = "fs";
}
