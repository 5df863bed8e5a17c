package tv.brid.sdk.engine

/**
 * Engine contract covering playback lifecycle, playlist navigation, ads, renditions and network
 * changes.
 */
interface IBridPlayerEngine {

    /**
     * start method will start the player
     */
    fun start()

    fun startPlay()

    /**
     * isFirstTimePlaying will be true if it is not restart from pause
     */
    fun isFirstTimePlaying(): Boolean

    /**
     * if came from 'bg' to 'fg'
     */
    fun restart()

    /**
     * Called when the host context pauses; counterpart of onContextResume.
     */
    fun onContextPause()

    /**
     * Called when the host context resumes; counterpart of onContextPause.
     */
    fun onContextResume()

    /**
     * called while playing pause or on resume state
     */
    fun onPlayPauseStatusChanged()

    /**
     * Called when the current video has ended
     */
    fun onVideoEnded(videoDuration: Long)

    /**
     * Called when the playback position is seeked
     * @param position the possition where video is seeked
     */
    fun onPositionSeeked(position: Long)

    /**
     * Method gets triggered from controller when an item is seeked by user
     * @param videoIndex is the index which is selected for play
     */
    fun onVideoSeeked(videoIndex: Int)

    /**
     * Method gets triggered from controller when an item is seeked using next button
     */
    fun onNextVideoCalled()

    /**
     * Method gets triggered from controller when an item is seeked using previous button
     */
    fun onPreviousVideoCalled()

    /**
     * method called when Ads completed
     */
    fun onAdsCompleted(adType : Int, isError: Boolean? = false)

    fun playCurrentVideo()

    /**
     * mehtod called to play Ads
     */
    fun playAds()

    /**
     * called when user click on rendition button display rending first time or repeated times
     */
    fun renditionChangeCalled()

    /**
     * provide rendition selected by user
     */
    fun provideRenditionUrlForSelectedRendition(rendition: String): String

    /**
     * change to the rendition selected by user
     */
    fun changeRendition(option: String, currentPosition: Long)

    /**
     * Called once the first video frame has been rendered.
     */
    fun onFirstFrameRendered()

    /**
     * Method gets triggered when network connectivity is lost
     */
    fun onNetworkConnectionLost()

    /**
     * Method gets triggered when network connectivity is succeed
     */
    fun onNetworkConnectionSuccess()

    fun createVideoLoaderAfterVerification()

    /**
     * Renditions available for selection, as a map from string to string.
     */
    fun returnRenditionMap() : Map<String, String>

    /**
     * Returns the rendition currently in use, as a string.
     */
    fun currentRendition() : String

    /**
     * called when user click on play any video
     */
    fun playVideoWithIndex(videoIndex: Int)
}
