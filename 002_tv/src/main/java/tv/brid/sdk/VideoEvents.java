/*
 * Holds the short string codes that name video playback events. These run from initialisation and
 * start through pause, mute, quartile progress and end, plus playlist, next, previous and social
 * actions. The class holds only constants and has no behaviour.
 */
package tv.brid.sdk;

public class VideoEvents {
    public static final String VIDEO_INIT = "i";
    public static final String VIDEO_ON_START = "s";
    public static final String VIDEO_ON_PAUSE = "pa";
    public static final String VIDEO_ON_ERROR = "ve";
    public static final String VIDEO_ON_MUTE = "u";
    public static final String VIDEO_ON_UNMUTE = "m";
    public static final String VIDEO_ON_TIME_1_OF_4 = "fq";
    public static final String VIDEO_ON_TIME_2_OF_4 = "sq";
    public static final String VIDEO_ON_TIME_3_OF_4 = "tq";
    public static final String VIDEO_ON_ENDED = "lq";
    public static final String VIDEO_ON_FULLSCREEN_CHANGE = "fs";
    public static final String VIDEO_ON_OPEN_PLAYLIST = "pl";
    public static final String VIDEO_ON_NEXT = "fs";
    public static final String VIDEO_ON_PREVIOUS = "fs";
    public static final String VIDEO_ON_SOCIAL = "sh";
}
