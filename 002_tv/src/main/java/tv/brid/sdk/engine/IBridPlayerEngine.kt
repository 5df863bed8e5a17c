/*
 * The calls a player makes into its playback engine: lifecycle (start, startPlay, restart), user
 * actions (play/pause, seeks, next/previous), ad completion with BridAdType codes, rendition
 * selection, first-frame and network notices. BridPlayerEngineNew implements it. Ad completions
 * report no error unless isError is passed.
 */
package tv.brid.sdk.engine

interface IBridPlayerEngine {
    fun start()
    fun startPlay()
    fun isFirstTimePlaying(): Boolean
    fun restart()
    fun onContextPause()
    fun onContextResume()
    fun onPlayPauseStatusChanged()

    fun onVideoEnded(videoDuration: Long)

    fun onPositionSeeked(position: Long)
    fun onVideoSeeked(videoIndex: Int)

    fun onNextVideoCalled()
    fun onPreviousVideoCalled()

    fun onAdsCompleted(@BridAdType adType: Int, isError: Boolean? = false)

    fun playCurrentVideo()
    fun playAds()

    fun renditionChangeCalled()
    fun provideRenditionUrlForSelectedRendition(rendition: String): String
    fun changeRendition(option: String, currentPosition: Long)

    fun onFirstFrameRendered()

    fun onNetworkConnectionLost()
    fun onNetworkConnectionSuccess()
}
