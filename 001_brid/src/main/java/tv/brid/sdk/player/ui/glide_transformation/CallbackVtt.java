package tv.brid.sdk.player.ui.glide_transformation;

/**
 * VttParser stores and parses only what arrives through onSuccess; onError content is only logged.
 */
public interface CallbackVtt {
    /**
     * Called when the VTT file is successfully downloaded.
     *
     * @param content The content of the downloaded VTT file as a string.
     */
    void onSuccess(String content);

    /**
     * Called when an error occurs during the download of the VTT file.
     *
     * @param e The exception indicating the cause of the error.
     */
    void onError(Exception e);
}
