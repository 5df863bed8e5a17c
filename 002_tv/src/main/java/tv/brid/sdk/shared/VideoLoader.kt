/*
 * Prepares one video on construction, chooses an ads or no-ads playback path, and either starts at
 * once or waits for start(). Ads are used only when the player config monetizes and at least one
 * ad is given.
 */
package tv.brid.sdk.shared

import tv.brid.sdk.models.AdVO
import tv.brid.sdk.models.PlayerVO
import tv.brid.sdk.models.VideoVO

class VideoLoader(
    val video: VideoVO,
    index: Int,
    val playerVO: PlayerVO,
    val engine: IBridPlayerEngine,
    adVOS: List<AdVO>,
    val bridPlayer: IBridPlayer,
    val isFirstVideo: Boolean
) {

    private var strategy: (IBridPlayerEngine) -> Unit

    init {
        println("ccccc VIDEO LOADER INIT")
        bridPlayer.prepareVideo(video, index, video.videoUrl)
        strategy = if (playerVO.monetize && adVOS.size > 0) {
            { _ -> playVideoWithAdsStrategy(engine) }
        } else {
            { _ -> playVideoWithoutAdsStrategy(engine) }
        }

        if (!isFirstVideo || playerVO.autoplay) start()
        else {
            // For a first video without autoplay, only the start button is shown, and playback
            // waits for start().
            bridPlayer.setStartButtonVisibility(true)
            bridPlayer.setPlayButtonVisiblity(false)
            bridPlayer.setNextButtonVisibility(false)
            bridPlayer.setPreviousButtonVisibility(false)
        }
    }

    fun start() {
        strategy(engine)
    }
}
