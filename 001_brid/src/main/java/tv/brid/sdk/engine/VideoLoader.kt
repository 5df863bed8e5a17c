/*
 * Prepares one playlist video on construction and then plays it at once, shows its poster, or
 * holds it paused after a repeat. Construction runs init, which calls prepareVideo, picks the ads
 * or no-ads play strategy and then applies the autoplay mode; start runs the chosen strategy on
 * the engine. restart marks the loader as repeating and runs init again before refreshing the
 * controller UI.
 */
package tv.brid.sdk.engine

import android.content.Context

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi

import tv.brid.domain.Player
import tv.brid.domain.Video
import tv.brid.sdk.AutoplayMode
import tv.brid.sdk.Utils
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.api.BridPlayerImpl
import tv.brid.sdk.brid_network.domain.AdSlot
import tv.brid.sdk.player.ui.isWifiConnected

class VideoLoader(
    val video: Video,
    val videoIndex: Int,
    val playerVO: Player,
    val engine: IBridPlayerEngine,
    val prerolls: List<AdSlot>,
    val bridPlayer: BridPlayer,
    val isFirstVideo: Boolean,
    val controllerUiStatesManager: ControllsUiStatesManager,
    val context: Context,
    val autoplayMode: AutoplayMode
) {
    private lateinit var playVideoStrategy: (player: IBridPlayerEngine) -> Unit
    /**
     * Declared before the init block, so it is still false during the constructor's run of init;
     * only restart sets it true.
     */
    var isRepeating = false

    init {
        init()
    }
    @OptIn(UnstableApi::class)
    private fun init() {
        Utils.log(javaClass, "init")
        bridPlayer.prepareVideo(video, videoIndex, video.getDefaultVideoUrl())
        val bridPlayerImp = bridPlayer as? BridPlayerImpl
        // Assigned before the autoplay branch because start, called from that branch, invokes this
        // lateinit lambda. Ads are used only when both monetize flags are exactly true, so a null
        // flag counts as no.
        playVideoStrategy = if (playerVO.monetize == true && video.monetize == true)
             { _ ->
                playVideoWithAdsStrategy(engine)
            }
        else {{_ ->
                playVideoWithoutAdsStrategy(engine)
            }
        }

        // When the video is neither first nor repeating, nothing beyond prepareVideo happens here.
        if (isFirstVideo && !isRepeating) {
            when (autoplayMode) {
                AutoplayMode.ONLY_AUTOPLAY -> {
                    this.start()
                    // The autoplay event is sent only when the player is a BridPlayerImpl, and
                    // only by this branch and the Wi-Fi-only one.
                    bridPlayerImp?.sendAutoplayEvent()
                }

                AutoplayMode.AUTOPLAY_IF_AD_PRESENT -> {
                    if (prerolls.isNotEmpty())
                        start()
                    else
                        bridPlayer.showPoster()

                }

                AutoplayMode.AUTOPLAY_ON_WIFI_ONLY -> {
                    if (isWifiConnected(context)) {
                        this.start()
                        bridPlayerImp?.sendAutoplayEvent()
                    } else
                        bridPlayer.showPoster()
                }

                AutoplayMode.AUTOPLAY_IF_AD_AND_WIFI -> {
                    if (isWifiConnected(context) && prerolls.isNotEmpty())
                        start()
                    else
                        bridPlayer.showPoster()
                }

                AutoplayMode.AUTOPLAY_NO_AD -> {
                    bridPlayer.showPoster()

                }

                else -> {
                    bridPlayer.showPoster()
                }
            }
        } else if (isRepeating) {
            // On repeat the video is prepared again and held paused, with only the play button
            // shown among these four controls.
            bridPlayer.setStartButtonVisibility(false)
            bridPlayer.setPlayButtonVisiblity(true)
            bridPlayer.setNextButtonVisibility(false)
            bridPlayer.setPreviousButtonVisibility(false)
            bridPlayer.pause()
        }
    }

    fun start() {
        Utils.log(javaClass, "start")
        playVideoStrategy.invoke(engine)
    }

    fun restart() {
        isRepeating = true
        init()
        controllerUiStatesManager.updateUI()
    }

}
