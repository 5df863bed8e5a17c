/*
 * Drives playback of a playlist of videos through one shared ExoPlayer, with prerolls, midrolls
 * and postrolls requested from an AdProvider and analytics events sent around each step. Each
 * selected video gets a new VideoLoader from createVideoLoader, which also resets the per-video
 * flags prerollChecked, midrollsScheduled and videoEndReason. The video then starts either through
 * playAds and prepareAds, which requests prerolls, or through playCurrentVideo, which skips them.
 * The first rendered frame schedules midrolls, and a natural end leads to postrolls and then to a
 * PlaylistEndStrategy chosen in onAdsCompleted. Rendition switching and network recovery reload or
 * retune the same player.
 */
package tv.brid.sdk.engine

import android.content.Context
import android.os.Build
import androidx.annotation.OptIn
import androidx.annotation.RequiresApi
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.ui.DefaultTrackNameProvider
import kotlin.properties.Delegates
import java.util.Locale
import tv.brid.common.BridPlayerException
import tv.brid.domain.Partner
import tv.brid.domain.Player
import tv.brid.domain.Video
import tv.brid.sdk.AutoplayMode
import tv.brid.sdk.Utils
import tv.brid.sdk.api.BridPlayerImpl
import tv.brid.sdk.api.SdkContainer
import tv.brid.sdk.brid_network.domain.AdSchedule
import tv.brid.sdk.brid_network.domain.TYPE_MIDROLL
import tv.brid.sdk.brid_network.domain.TYPE_POSTROLL
import tv.brid.sdk.brid_network.domain.TYPE_PREROLL
import tv.brid.sdk.engine.ads.AdProvider
import tv.brid.sdk.engine.ads.AdScheduler
import tv.brid.sdk.engine.ads.AnalyticSenderScheduler
import tv.brid.sdk.hls.HlsAds
import tv.brid.sdk.player.playback.PlaylistEndStrategy
import tv.brid.sdk.player.playback.playlist.ContinuePlaylistEndStrategy
import tv.brid.sdk.player.playback.playlist.StopPlaylistEndStrategy
import tv.brid.sdk.player.ui.ResolutionView

/**
 * Implements IBridPlayerEngine over videoVOS, which holds the videos in play order. adSchedule may
 * be null, and every ad list read from it then falls back to an empty list.
 */
@OptIn(UnstableApi::class)
class BridPlayerEngineNew(
    private val sdkContainer: SdkContainer,
    private val playerVO: Player,
    val partnerVO: Partner,
    private val adSchedule: AdSchedule? = null,
    internal val videoVOS: ArrayList<Video>,
    val bridPlayer: BridPlayerImpl,
    val exoPlayer: ExoPlayer,
    private val adProvider: AdProvider,
    private val analyticsSender: AnalyticsSender,
    val context: Context,
    val autoplayMode: AutoplayMode
) : IBridPlayerEngine {

    /**
     * Lets onFirstFrameRendered schedule midrolls only once per loaded video; createVideoLoader
     * and restart clear it.
     */
    private var midrollsScheduled = false
    /**
     * Holds the last option passed to changeRendition. Until one is set, currentRendition()
     * derives a default instead.
     */
    private var currentRendition = ""
    /**
     * Records why the current video stopped. onVideoEnded turns null into
     * REASON_VIDEO_DURATION_EXCEEDED, and only that reason leads to postrolls, so jumps and
     * rendition reloads set their own reason beforehand.
     */
    private var videoEndReason: VideoEndedReason? = null
    var controllerUiStatesManager: ControllsUiStatesManager? = null
    /**
     * Starts at -1. The observer points the rendition provider at the new video and updates the
     * controls state manager.
     */
    var currentVideoIndex: Int by Delegates.observable(-1) { _, oldIndex, newIndex ->
        renditionProvider.video = videoVOS[newIndex]
        controllerUiStatesManager?.update(newIndex)
        controllerUiStatesManager?.updateUI()
    }
        private set
    private var currentVideoDuration: Long? = null
    /**
     * Created by scheduleMidrolls for videos that are not live streams.
     */
    private var adScheduler: AdScheduler? = null
    /**
     * Interval ad driver for live HLS streams. It is started on the first play, and paused or
     * resumed as playWhenReady toggles.
     */
    private var hlsAds: HlsAds? = null
    private var adsCheckedOnStart: Boolean = false
    /**
     * Becomes true once prepareAds has requested prerolls or playCurrentVideo has started
     * playback. Until then onVideoEnded ignores end events, and the first play toggle starts the
     * loader.
     */
    private var prerollChecked: Boolean = false
    private var isFirstVideo: Boolean = true
    /**
     * Grows only from 0 or 1, so it stops at 2. It equals 1 exactly after the first toggle into
     * playing: 0 becomes 1 and the check matches, then 1 becomes 2 and stays there.
     */
    private var videoPlayCount: Int = 0
    internal var renditionProvider: RenditionProvider =
        RenditionProvider()
    /**
     * Replaced by each successful createVideoLoader call. It stays null until then, or while the
     * age dialog blocks creation, which is why callers use ?.
     */
    private var videoLoader: VideoLoader? = null
    /**
     * True once playback has started, through the play toggle or the first rendered frame. A video
     * ending after prerolls clears it. It gates the start of hlsAds and the first-video flag
     * passed to VideoLoader.
     */
    private var isFirstPlay: Boolean = false
    /**
     * Set on postroll completion according to playerVO.playlistPlayback. An unmatched or null
     * value keeps whatever strategy was set before.
     */
    var playlistPlaybackEndStrategy: PlaylistEndStrategy? = null

    /**
     * Moves the index from -1 to 0 only when the list has at least one video. The observer fires
     * during this increment, before controllerUiStatesManager is assigned below, so at that point
     * it only updates the rendition provider.
     */
    init {
        if (videoVOS.size > 0) {
            currentVideoIndex++
        }

        currentVideoDuration = exoPlayer.duration
        controllerUiStatesManager = ControllsUiStatesManager(bridPlayer, currentVideoIndex, videoVOS.size)
    }

    /**
     * Builds, but does not start, a loader for videoVOS[currentVideoIndex] after clearing the
     * per-video ad flags. While the age dialog is needed nothing is reset and the dialog is shown
     * instead. The seventh argument is true only for the first video before any play, for example
     * index 0 with isFirstPlay false.
     */
    private fun createVideoLoader() {
        if (!bridPlayer.isAgeDialogNeeded) {
            bridPlayer.log("${this::class.java.simpleName} createVideoLoader")
            prerollChecked = false
            midrollsScheduled = false
            videoEndReason = null
            val video = videoVOS[currentVideoIndex]
            // Prerolls are passed even when the video is later started without ads; an absent
            // schedule gives an empty list.
            val prerollsToSend = adSchedule?.prerolls ?: listOf()
            videoLoader = VideoLoader(
                video,
                currentVideoIndex,
                playerVO,
                this,
                prerollsToSend,
                bridPlayer,
                (currentVideoIndex == 0 && !isFirstPlay),
                controllerUiStatesManager!!,
                context,
                autoplayMode
            )
        } else {
            bridPlayer.showAgeRestrictedDialog()
        }
    }

    /**
     * Only creates the loader; startPlay or the first play toggle starts it.
     */
    override fun start() {
        Utils.log(javaClass, "start", null)
        bridPlayer.hidePoster()
        createVideoLoader()
    }

    /**
     * Starts whatever loader was last built and does nothing if none exists.
     */
    override fun startPlay() {
        Utils.log(javaClass, "startPlay", null)
        bridPlayer.hidePoster()
        videoLoader?.start()
    }

    /**
     * Clears the ad flags so prerolls and midrolls are checked again on replay. Unlike
     * createVideoLoader, it reuses the existing loader and leaves videoEndReason untouched.
     */
    override fun restart() {
        Utils.log(javaClass, "restart")
        prerollChecked = false
        midrollsScheduled = false
        bridPlayer.setRepeated(true)
        videoLoader?.restart()
    }

    override fun onContextPause() {
        bridPlayer.pause()
    }

    override fun onContextResume() {
        bridPlayer.play()
        bridPlayer.dismissNetworkErrorView()
    }

    /**
     * Flips playWhenReady first, and every branch below reads the new value.
     */
    override fun onPlayPauseStatusChanged() {
        Utils.log(javaClass, "onPlayPauseChanged", null)
        exoPlayer.playWhenReady = !exoPlayer.playWhenReady

        if (!exoPlayer.playWhenReady) {
            analyticsSender.sendAnalytics(AnalyticData("pa"))
            bridPlayer.onPauseEvent()
        } else {
            bridPlayer.resumeEventSend()
            analyticsSender.sendAnalytics(AnalyticData("re"))
        }

        // On the first move into playing, swaps the start button for the play button and starts
        // the live-stream ad timer if one was already built.
        if (!isFirstPlay && exoPlayer.playWhenReady) {
            isFirstPlay = true
            bridPlayer.setPlayButtonVisiblity(true)
            bridPlayer.setStartButtonVisibility(false)
            controllerUiStatesManager?.updateUI()
            hlsAds?.start()
        }
        resumeLivestreamVideo(exoPlayer.playWhenReady)
        if (exoPlayer.playWhenReady == true && (videoPlayCount == 0 || videoPlayCount == 1)) {
            videoPlayCount++
        }
        // Only on the first play toggle, and only while prerolls are unhandled, does this start
        // the loader; later toggles just resume.
        if (exoPlayer.playWhenReady && videoPlayCount == 1) {
            if (!prerollChecked) {
                adsCheckedOnStart = true
                videoLoader?.start()
            }
        }
        // Pressing play after the player reached STATE_ENDED builds a new loader for the same
        // index without starting it.
        val videoEnded = exoPlayer.playbackState == ExoPlayer.STATE_ENDED
        if (exoPlayer.playWhenReady == true && videoEnded) {
            createVideoLoader()
        }
    }

    /**
     * Has no effect until hlsAds exists, which happens only for live streams with interval midroll
     * data.
     */
    fun resumeLivestreamVideo(playWhenReady: Boolean) {
        if (!playWhenReady) {
            hlsAds?.onPauseEvent()
        } else {
            hlsAds?.onResumeEvent(1)
        }
    }

    /**
     * Pauses in every case. Only a natural end of a video whose prerolls were handled goes on to
     * postrolls; ends caused by next, previous, seek or rendition change keep their own reason and
     * stop here.
     */
    override fun onVideoEnded(videoDuration: Long) {
        Utils.log(javaClass, "onVideoEnded", "$videoDuration")
        if (videoEndReason == null) {
            videoEndReason = VideoEndedReason.REASON_VIDEO_DURATION_EXCEEDED
        }
        exoPlayer.playWhenReady = false
        if (currentVideoIndex >= 0 && prerollChecked) {
            isFirstPlay = false
            if (videoEndReason == VideoEndedReason.REASON_VIDEO_DURATION_EXCEEDED) {
                Utils.log(javaClass, "onVideoEnded", "checkPostrollAds")
                analyticsSender.sendAnalytics(AnalyticData("lq"))
                // monetize is nullable, so only an explicit true requests postrolls. Other videos
                // go straight to postroll completion, so the playlist end strategy still runs.
                if (videoVOS[currentVideoIndex].monetize == true) {
                    adProvider.checkPostrollAds(
                        exoPlayer.currentPosition,
                        adSchedule?.postrolls ?: listOf()
                    )
                } else {
                    onAdsCompleted(TYPE_POSTROLL, false)
                }
            }
        } else {
            Utils.log(javaClass, "onVideoEnded", "return")
        }
    }

    /**
     * If the player is already at the requested position, the seek counts as done and ads due
     * there are checked, using checkAdForParamsSinglePlay when dontStackMidrolls is true.
     * Otherwise the seek is handed to bridPlayer.
     */
    override fun onPositionSeeked(position: Long) {
        Utils.log(javaClass, "onPositionSeeked")
        if (bridPlayer.currentPosition == position) {
            if (!bridPlayer.dontStackMidrolls()) {
                adProvider.checkAdForParams(position)
            } else {
                adProvider.checkAdForParamsSinglePlay(position)
            }
        } else {
            bridPlayer.onSeeked(position)
        }
    }

    /**
     * Marks the switch as a playlist jump so the interrupted video gets no postrolls, drops any ad
     * player, then loads and starts the chosen video.
     */
    override fun onVideoSeeked(videoIndex: Int) {
        Utils.log(javaClass, "onVideoSeeked", "$videoIndex")
        bridPlayer.log("${this::class.java.simpleName} onVideoSeeked: $videoIndex")
        videoEndReason = VideoEndedReason.REASON_PLAYLIST_VIDEO_CALLED
        bridPlayer.releaseAdPlayer()
        currentVideoIndex = videoIndex
        createVideoLoader() //Create new loader each time
        videoLoader?.start()
    }

    /**
     * Does nothing on the last video; for example, with 3 videos at index 2, 2 + 1 == 3 returns.
     */
    override fun onNextVideoCalled() {
        Utils.log(javaClass, "onNextVideoCalled", null)
        if (currentVideoIndex + 1 == videoVOS.size) {
            return
        }
        exoPlayer.playWhenReady = false
        videoEndReason = VideoEndedReason.REASON_VIDEO_NEXT_CALLED
        currentVideoIndex += 1
        bridPlayer.reinitializePoster(videoVOS, currentVideoIndex)
        bridPlayer.reinitializePlayReplayButton()
        controllerUiStatesManager?.updateUI()
        bridPlayer.setRenditionText(provideRenditionDefaultField())
        createVideoLoader()
        videoLoader?.start()
        analyticsSender?.sendAnalytics(AnalyticData("n", null))
    }

    /**
     * Ignores indices at or past the end of the list. Otherwise it follows the same sequence as
     * onNextVideoCalled with the index set directly.
     */
    override fun playVideoWithIndex(videoIndex: Int) {
        Utils.log(javaClass, "playVideoWithIndex", null)
        if (videoIndex >= videoVOS.size) {
            return
        }
        exoPlayer.playWhenReady = false
        videoEndReason = VideoEndedReason.REASON_VIDEO_NEXT_CALLED
        currentVideoIndex = videoIndex
        bridPlayer.reinitializePoster(videoVOS, currentVideoIndex)
        bridPlayer.reinitializePlayReplayButton()
        controllerUiStatesManager?.updateUI()
        bridPlayer.setRenditionText(provideRenditionDefaultField())
        createVideoLoader()
        videoLoader?.start()
        analyticsSender?.sendAnalytics(AnalyticData("n", null))
    }

    /**
     * On index 0 it throws BridPlayerException code 1 after playback has already been paused and
     * the reason set. Otherwise it mirrors onNextVideoCalled one step back.
     */
    override fun onPreviousVideoCalled() {
        Utils.log(javaClass, "onPreviousVideoCalled", null)
        bridPlayer.log("${this::class.java.simpleName} onPreviousVideoCalled")
        exoPlayer.playWhenReady = false
        videoEndReason = VideoEndedReason.REASON_VIDEO_PREVIOUS_CALLED
        if (currentVideoIndex == 0) {
            throw BridPlayerException(
                1,
                "Illegal state - how did this happen"
            )
        } else {
            currentVideoIndex -= 1
            bridPlayer.reinitializePoster(videoVOS, currentVideoIndex)
            bridPlayer.reinitializePlayReplayButton()
            controllerUiStatesManager?.updateUI()
            bridPlayer.setRenditionText(provideRenditionDefaultField())
            createVideoLoader()
            videoLoader?.start()
            analyticsSender?.sendAnalytics(AnalyticData("p", null))
        }
    }

    /**
     * Dispatches on the finished ad type; -1 is handled as a separate case at the end.
     */
    override fun onAdsCompleted(adType: Int, isError: Boolean?) {
        Utils.log(javaClass, "onAdsCompleted-FromEngine")
        when (adType) {
            TYPE_PREROLL -> {
                bridPlayer.play()
                bridPlayer.setStartButtonVisibility(false)
                bridPlayer.setPlayButtonVisiblity(true)
                controllerUiStatesManager?.updateUI()
                analyticsSender.sendAnalytics(AnalyticData("s"))
            }
            TYPE_MIDROLL -> {
                Utils.log(javaClass, "onAdsCompleted", "TYPE_MIDROLL")
                // A null or false isError both resume content.
                if (isError != true) {
                    bridPlayer.play()
                }
                val adTimeType = adSchedule?.data?.midrollData?.adTimeType
                // adTimeType is a nullable String and equals on null returns false, so without
                // midroll data no interval is built. cuepoints is parsed as an Int, e.g. "30"
                // becomes 30; a null value throws at !! and non-numeric text throws
                // NumberFormatException.
                if (adTimeType.equals("i") && isLiveStreamVideo()) {
                    Utils.log(javaClass, "onAdsCompleted", "Schedule interval for HLS")
                    val adTimeData =
                            adSchedule?.data?.midrollData?.cuepoints!!.toInt()
                    hlsAds = HlsAds(adTimeData, adProvider, adSchedule?.midrolls ?: listOf())
                    hlsAds?.start()
                }
            }
            TYPE_POSTROLL -> {
                // "stop" and "single" both use StopPlaylistEndStrategy, and "continuous" uses
                // ContinuePlaylistEndStrategy with the last-video flag. Any other value leaves the
                // previous strategy, or none, in place.
                val playlistPlayback = playerVO.playlistPlayback
                Utils.log(javaClass, "onAdsCompleted", playlistPlayback)
                if (playlistPlayback != null) {
                    when (playlistPlayback) {
                        "stop" -> {
                            playlistPlaybackEndStrategy = StopPlaylistEndStrategy(
                                sdkContainer,
                                videoVOS[currentVideoIndex],
                                playerVO,
                                bridPlayer,
                                this
                            )
                        }
                        "continuous" -> {
                            playlistPlaybackEndStrategy = ContinuePlaylistEndStrategy(
                                sdkContainer,
                                videoVOS[currentVideoIndex],
                                playerVO,
                                bridPlayer,
                                this,
                                isLastVideo()
                            )
                        }
                        "single" -> {
                            playlistPlaybackEndStrategy = StopPlaylistEndStrategy(
                                sdkContainer,
                                videoVOS[currentVideoIndex],
                                playerVO,
                                bridPlayer,
                                this
                            )
                        }
                    }
                }
                playlistPlaybackEndStrategy?.onPlaylistEnded()
            }
            -1 -> {
                // Only on the last video with a recorded end reason: hides every playback control,
                // pauses, and shows the share options.
                if (currentVideoIndex == videoVOS.size - 1 && videoEndReason != null) {
                    bridPlayer.setPlayButtonVisiblity(false)
                    bridPlayer.setStartButtonVisibility(false)
                    bridPlayer.setNextButtonVisibility(false)
                    bridPlayer.setPreviousButtonVisibility(false)
                    bridPlayer.setControllerVisibility(false)
                    bridPlayer.setTimelineVisibility(false)
                    exoPlayer.playWhenReady = false
                    bridPlayer.setShareOptionsVisibility(true)
                }
            }
        }
    }

    /**
     * Start path without prerolls. It marks prerolls as handled so onVideoEnded will process the
     * end, labels HLS media as Auto, plays, and sends a start event.
     */
    override fun playCurrentVideo() {
        bridPlayer.setPlayButtonVisiblity(true)
        bridPlayer.setStartButtonVisibility(false)
        controllerUiStatesManager?.updateUI()
        if (exoPlayer.currentManifest is HlsManifest) {
            bridPlayer.setRenditionText("Auto")
        } else {
            bridPlayer.setRenditionText(provideRenditionDefaultField())
        }
        Utils.log(javaClass, "playCurrentVideo", null)
        prerollChecked = true
        bridPlayer.play()
        analyticsSender.sendAnalytics(AnalyticData("s"))
        bridPlayer.log("${this::class.java.simpleName} playCurrentVideo")
        // Duration falls back to 0 when the video has none.
        AnalyticSenderScheduler(
            exoPlayer,
            videoVOS[currentVideoIndex].duration?.toLong() ?: 0L,
            SendAnalyticReceiver(analyticsSender)
        )
        if (isLastVideo()) {

        }
    }

    override fun playAds() {
        Utils.log(javaClass, "PlayAds-FromEngine")
        prepareAds()
    }

    /**
     * For HLS, lists the manifest variants sorted by height with Auto first; variants of 720 and
     * 360 give Auto, 360p, 720p. Variants sharing a height collapse into one key, and the later
     * track name wins. Other media use the rendition provider's list.
     */
    override fun renditionChangeCalled() {
        if (exoPlayer.currentManifest is HlsManifest) {
            val renditionMapResult = LinkedHashMap<String, String>()
            val manifest = exoPlayer.currentManifest
            val defaultTrackNameProvider =
                DefaultTrackNameProvider(bridPlayer.getPlayerView(true).resources)
            renditionMapResult["Auto"] = ""
            for (variant in (manifest as HlsManifest).multivariantPlaylist.variants.sortedBy { it.format.height }) {
                renditionMapResult["${variant.format.height}p"] =
                        defaultTrackNameProvider.getTrackName(variant.format)
            }
            bridPlayer.showRenditionOptions(
                renditionMapResult,
                ""
            )
        } else {
            bridPlayer.showRenditionOptions(
                renditionProvider.provideRenditionsList(),
                ""
            )
        }
    }

    /**
     * Builds the same map as renditionChangeCalled but returns it; LinkedHashMap keeps the
     * Auto-first, ascending order.
     */
    override fun returnRenditionMap(): Map<String, String> {
        val renditionMapResult = LinkedHashMap<String, String>()
        val manifest = exoPlayer.currentManifest
        if (manifest is HlsManifest) {
            val defaultTrackNameProvider =
                DefaultTrackNameProvider(bridPlayer.getPlayerView(true).resources)
            renditionMapResult["Auto"] = ""
            for (variant in manifest.multivariantPlaylist.variants.sortedBy { it.format.height }) {
                renditionMapResult["${variant.format.height}p"] =
                        defaultTrackNameProvider.getTrackName(variant.format)
            }
        } else {
            return renditionProvider.provideRenditionsList()
        }
        return renditionMapResult
    }

    override fun provideRenditionUrlForSelectedRendition(rendition: String): String {
        // !! throws when the video has no URL for that rendition; changeRendition catches this.
        val res = videoVOS[currentVideoIndex].getDefaultVideoUrl(rendition)!!
        Utils.log(javaClass, "provideRenditionUrlForSelectedRendition", res)
        return res
    }

    private fun provideRenditionDefaultField(): String {
        return renditionProvider.provideDefaultRenditionTag()
    }

    private fun isHlsVideo() =
            exoPlayer.currentManifest != null && exoPlayer.currentManifest is HlsManifest

    /**
     * Live means HLS whose media playlist has no EXT-X-ENDLIST tag; all non-HLS media count as not
     * live.
     */
    private fun isLiveStreamVideo(): Boolean {
        var result = false
        if (isHlsVideo()) {
            val mediaPlaylist =
                    (exoPlayer.currentManifest as HlsManifest).mediaPlaylist
            if (!mediaPlaylist.hasEndTag) {
                result = true
            }
        }
        return result
    }

    /**
     * Derives a target height: AUTO takes the tallest variant, and other options take the number
     * before "p", e.g. "720p" gives 720 and "abc" gives null. Live streams switch to the variant
     * with that height and return without seeking. Other media reload from the rendition URL and
     * seek back to currentPosition.
     */
    override fun changeRendition(option: String, currentPosition: Long) {
        bridPlayer.showBigLoading()
        var toRetain: Any? = when (option.toUpperCase(Locale.ROOT)) {
            "AUTO" -> {
                // With no manifest the target becomes a String, which the Int check below never
                // matches.
                exoPlayer.currentManifest?.let { it ->
                    (it as HlsManifest).multivariantPlaylist.variants.maxBy { it.format.height }.format.height
                } ?: ""
            }
            else -> {
                option.split("p")[0].toIntOrNull()
            }
        }
        // Set before reloading so the resulting end event does not trigger postrolls;
        // onFirstFrameRendered clears it again.
        videoEndReason = VideoEndedReason.REASON_RENDITION_CHANGED
        bridPlayer.setRenditionText(
            ResolutionView.getRenditionOptionToNameSelected(
                option
            )
        )
        currentRendition = option
        if (isLiveStreamVideo()) {
            val manifest = exoPlayer.currentManifest
            val mediaPlaylist = (manifest as HlsManifest).multivariantPlaylist
            // If no variant has the target height, the loop falls through to the seek at the end.
            for (i in 0 until mediaPlaylist.variants.size) {
                val variant = mediaPlaylist.variants[i]
                if (toRetain is Int && variant.format.height == toRetain) {
                    bridPlayer.playTrack(
                        currentVideoIndex,
                        variant.format.width,
                        variant.format.height,
                        variant.format.width,
                        variant.format.height
                    )
                    return
                }
            }
        } else {
            Utils.log(
                javaClass,
                "changeRendition",
                option,
                currentPosition.toString()
            )
            // A failed URL lookup or prepare only hides the loading view; the seek below still
            // runs.
            try {
                bridPlayer.setSuppressSeekDiscontinuity(2)
                bridPlayer.prepareVideo(
                        videoVOS[currentVideoIndex],
                        currentVideoIndex,
                        provideRenditionUrlForSelectedRendition(
                            ResolutionView.getRenditionOptionToNameSelected(
                                option
                            )
                        )
                )
            } catch (exception: Exception) {
                bridPlayer.hideBigLoading()
                println("xxxxxx AOAHOOFAHAOHAOHAO ${exception.message}")
            }
        }
        bridPlayer.seekToPosition(currentPosition)
    }

    /**
     * Without a chosen option, reports Auto for HLS or the video's default rendition otherwise.
     */
    override fun currentRendition() = if (currentRendition == "") {
        if (exoPlayer.currentManifest != null && exoPlayer.currentManifest is HlsManifest) "Auto" else videoVOS[currentVideoIndex].getDefaultRendition()
    } else currentRendition

    /**
     * Clears videoEndReason so that a later natural end counts as duration exceeded. This is why
     * jumps and rendition changes set their reason before reloading.
     */
    override fun onFirstFrameRendered() {
        Utils.log(javaClass, "onFirstFrameRendered", currentRendition)
        isFirstPlay = true
        if (!midrollsScheduled) {
            if (videoVOS[currentVideoIndex].monetize == true) {
                Utils.log(javaClass, "midrollsScheduled")
                midrollsScheduled = true
                scheduleMidrolls()
            }
        }
        bridPlayer.setRenditionText(currentRendition())
        videoEndReason = null
    }

    /**
     * Position captured on reconnect; it stays -1 until the first reconnect.
     */
    private var positionInterrupted: Long = -1

    /**
     * An ad in progress is released and the native controller re-enabled, so content controls work
     * once the connection returns.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onNetworkConnectionLost() {
        bridPlayer.hideControlsOnNetworkError()
        if (bridPlayer.isPlayingAd) {
            bridPlayer.releaseAdPlayer()
            bridPlayer.nativePlayerControler.useController = true
        }
    }

    /**
     * The position is read before any ad player is released. Live streams restart, while other
     * media are re-prepared and seeked back to that position.
     */
    override fun onNetworkConnectionSuccess() {
        println("hhhhhhh onNetworkConnectionSuccess ${bridPlayer.isPlayingAd}")
        bridPlayer.dismissNetworkErrorView()
        bridPlayer.showControlsOnNetworkError()
        positionInterrupted = bridPlayer.currentPosition
        if (bridPlayer.isPlayingAd) {
            bridPlayer.releaseAdPlayer()
            bridPlayer.hideOverlayForAd()
        }
        if (isLiveStreamVideo()) {
            bridPlayer.restartStream()
        } else {
            if (bridPlayer.nativePlayer != null) {
                bridPlayer.nativePlayer.prepare()
                bridPlayer.nativePlayer.seekTo(
                    positionInterrupted
                )
                bridPlayer.nativePlayer.playWhenReady =
                        bridPlayer.nativePlayer.playWhenReady
                bridPlayer.nativePlayerControler.useController = true
            }
        }
    }

    /**
     * With an empty list this is true, since index -1 equals size 0 minus 1.
     */
    private fun isLastVideo(): Boolean {
        return currentVideoIndex == videoVOS.size - 1
    }

    /**
     * The first call per loader requests prerolls and marks them checked. Later calls only resume
     * playback, and only when autoplay_on_ad is explicitly true.
     */
    private fun prepareAds() {
        Utils.log(javaClass, "prepareAds")
        AnalyticSenderScheduler(
            exoPlayer,
            videoVOS[currentVideoIndex].duration?.toLong() ?: 0L,
            SendAnalyticReceiver(analyticsSender)
        )
        controllerUiStatesManager?.updateUI()
        if (!prerollChecked) {
            prerollChecked = true
            adProvider.checkPrerollAds(adSchedule?.prerolls ?: listOf())
        } else {
            if (playerVO.autoplay_on_ad == true) {
                bridPlayer.play()
            }
        }
    }

    /**
     * For media that is not live, an AdScheduler over the video duration and midroll data starts
     * at once. For live streams, HlsAds is built only for adTimeType "i" or "s" and starts now
     * only if playback has already begun; otherwise the first play toggle starts it.
     */
    fun scheduleMidrolls() {
        if (!isLiveStreamVideo()) {
            adScheduler = AdScheduler(
                adProvider,
                videoVOS[currentVideoIndex].duration?.toLong() ?: 0L,
                exoPlayer,
                adSchedule?.midrolls ?: listOf(),
                adSchedule?.data?.midrollData
            )
            adScheduler!!.go()
        } else {
            val adTimeType = adSchedule?.data?.midrollData?.adTimeType
            if (adTimeType.equals("i") || adTimeType.equals("s")) {
                val adTimeData =
                        adSchedule?.data?.midrollData?.cuepoints!!.toInt()
                hlsAds = HlsAds(adTimeData, adProvider, adSchedule?.midrolls ?: listOf())
                if (isFirstPlay) {
                    hlsAds?.start()
                }
            }
        }
    }

    /**
     * Reports isFirstPlay, which becomes true once playback starts and false again when a video
     * ends after prerolls.
     */
    override fun isFirstTimePlaying(): Boolean {
        return isFirstPlay
    }

    /**
     * Exposes createVideoLoader to engine callers; it still builds nothing while
     * bridPlayer.isAgeDialogNeeded is true.
     */
    override fun createVideoLoaderAfterVerification() {
        createVideoLoader()
    }


}

/**
 * Start-path selectors for callers: this one goes through playAds and the preroll check, and the
 * next goes straight to playCurrentVideo.
 */
val playVideoWithAdsStrategy: IBridPlayerEngine.() -> Unit = {
    playAds()
}

val playVideoWithoutAdsStrategy: IBridPlayerEngine.() -> Unit = {
    playCurrentVideo()
}

/**
 * Each ad tag is TAG_AD followed by a space and a digit, e.g. TAG_AD_MIDROLL is TAG_AD plus " 1".
 */
const val TAG_AD = "aaaa"
const val TAG_AD_PREROLL = "$TAG_AD 0"
const val TAG_AD_MIDROLL = "$TAG_AD 1"
const val TAG_AD_POSTROLL = "$TAG_AD 2"
const val TAG_PLAY_PAUSE = "bbbb"
