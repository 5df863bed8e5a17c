package tv.brid.sdk.engine;

/**
 * 2     - Video is not present
 * 3     - TV API called from mobile device
 */
public final class BridPlayerExceptionKt {
    /**
     * Error codes documented above; callers compare against these exact values.
     */
    public static final int CODE_VIDEO_NOT_PRESENT = 2;
    public static final int TV_API_CALLED_FROM_MOBILE_DEVICE = 3;
}
