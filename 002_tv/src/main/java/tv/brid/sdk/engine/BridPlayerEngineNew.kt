/*
 * Drives playback of a playlist of videos on one ExoPlayer, combining preroll, midroll and
 * postroll ads, analytics events and next/previous control state. The player calls in through
 * IBridPlayerEngine. start builds a VideoLoader for currentVideoIndex, and startPlay or the first
 * play press starts it. playAds and playCurrentVideo then carry the video toward playback.
 * Per-video flags (prerollChecked, midrollsScheduled, videoEndReason) are reset whenever a new
 * loader is built, and they decide whether preroll, midrolls and postroll run. Ad results come
 * back through onAdsCompleted. There, a postroll completion hands control to a PlaylistEndStrategy
 * picked from the player's playlistPlayback value.
 */
package tv.brid.sdk.engine

import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider

import kotlin.properties.Delegates

import tv.brid.common.BridPlayerException
import tv.brid.domain.AdSchedule
import tv.brid.domain.Partner
import tv.brid.domain.Player
import tv.brid.domain.Video
import tv.brid.sdk.AutoplayMode
import tv.brid.sdk.Utils
import tv.brid.sdk.api.BridPlayerImpl
import tv.brid.sdk.api.SdkContainer
import tv.brid.sdk.engine.ads.AdProvider
import tv.brid.sdk.engine.ads.AdScheduler
import tv.brid.sdk.engine.ads.AnalyticSenderScheduler
import tv.brid.sdk.hls.HlsAds
import tv.brid.sdk.player.playback.PlaylistEndStrategy
import tv.brid.sdk.player.playback.playlist.ContinuePlaylistEndStrategy
import tv.brid.sdk.player.playback.playlist.StopPlaylistEndStrategy
import tv.brid.sdk.player.ui.ResolutionView

class BridPlayerEngineNew(
    private val sdkContainer: SdkContainer,
    private val playerVO: Player,
    val partnerVO: Partner,
    private val adSchedule: AdSchedule? = null,
    private val videoVOS: ArrayList<Video>,
    val bridPlayer: BridPlayerImpl,
    val exoPlayer: ExoPlayer,
    private val adProvider: AdProvider,
    private val analyticsSender: AnalyticsSender,
    val context: Context,
    val autoplayMode: AutoplayMode
) : IBridPlayerEngine{

    /**
     * Drives interval midrolls for live HLS streams. It is set only in scheduleMidrolls or after a
     * midroll completes. While it is null, the pause, resume and start calls on it do nothing.
     */
    private var hlsAds: HlsAds? = null

    private var currentVideoDuration: Long? = null

    /**
     * The callback runs on every assignment, so newValue must index videoVOS or the lookup throws.
     * It points the rendition provider at the new video and syncs the next/previous buttons.
     */
    var currentVideoIndex by Delegates.observable(-1) { _, _, newValue ->
        renditionProvider.setVideo(videoVOS[newValue])
        controllerUiStatesManager?.update(newValue)
        controllerUiStatesManager?.updateUI()
    }
        private set
    /**
     * Created in init. createVideoLoader dereferences it with `!!`.
     */
    var controllerUiStatesManager : ControllsUiStatesManager? = null

    private var adScheduler: AdScheduler? = null
    private var adsCheckedOnStart = false
    /**
     * Why the current video stopped. Null means normal playback: onVideoEnded treats null as a
     * natural end, and onFirstFrameRendered resets it to null. Any other reason keeps the postroll
     * path from running.
     */
    private var videoEndReason: VideoEndedReason? = null

    /**
     * Becomes true once the preroll check has been made, or the video has been played directly,
     * for the loaded video. onVideoEnded needs it true before it considers a postroll. It is reset
     * by createVideoLoader and restart.
     */
    private var prerollChecked = false


    private var isFirstVideo = true

    /**
     * Grows 0→1→2 on play presses and then stops, so it equals 1 only right after the first play
     * press.
     */
    private var videoPlayCount = 0

    internal var renditionProvider = RenditionProvider()

    private var videoLoader: VideoLoader? = null

    /**
     * Ensures that onFirstFrameRendered schedules midrolls at most once per loaded video. It is
     * reset by createVideoLoader and restart.
     */
    private var midrollsScheduled = false

    /**
     * Set true on the first frame or the first play press, and set false when a video ends with
     * the preroll already checked. It gates hlsAds.start and shapes the flag passed to
     * VideoLoader.
     */
    private var isFirstPlay: Boolean = false

    var playlistPlaybackEndStrategy: PlaylistEndStrategy? = null

    /**
     * Playback position captured on reconnect, used to seek back for non-live content. It starts
     * as C.POSITION_UNSET.
     */
    private var positionInterrupted = C.POSITION_UNSET.toLong()

    /**
     * An empty string means the user has picked no rendition yet, so currentRendition() falls back
     * to Auto or the video's default.
     */
    private var currentRendition = ""

    /**
     * Clears the per-video ad flags and end reason before building a loader for currentVideoIndex.
     * The loader gets an empty preroll list when there is no schedule. Its flag is true only for
     * index 0 while nothing has played yet.
     */
    private fun createVideoLoader() {
        Utils.log(javaClass, "createVideoLoader", currentVideoIndex.toString(), videoEndReason.toString())
        bridPlayer.log("${javaClass.simpleName} createVideoLoader")


        prerollChecked = false
        midrollsScheduled = false
        videoEndReason = null
        videoLoader= VideoLoader(videoVOS[currentVideoIndex],currentVideoIndex,playerVO,this
            ,adSchedule?.prerolls?: emptyList(),
            bridPlayer, currentVideoIndex==0 && !isFirstPlay,controllerUiStatesManager!!, context,autoplayMode)
    }

    /**
     * The index starts at -1. The increment to 0 fires the observer, but the manager is still null
     * at that point, so it is built afterwards with the index passed in directly. An empty
     * playlist leaves the index at -1.
     */
    init {
        currentVideoDuration = exoPlayer.duration
        if (videoVOS.size>0) {
            currentVideoIndex++
        }
        controllerUiStatesManager = ControllsUiStatesManager(bridPlayer, currentVideoIndex, videoVOS.size)
    }

    /**
     * Only builds the loader. startPlay or the first play press must follow to run it; before
     * start, videoLoader is null and startPlay does nothing.
     */
    override fun start() {
        Utils.log(javaClass, "start", null)
        bridPlayer.hidePoster()
        createVideoLoader()

    }

    override fun startPlay() {
        Utils.log(javaClass, "startPlay", null)
        bridPlayer.hidePoster()

        videoLoader?.start()
    }


    /**
     * Clears both ad flags so that a replay of the same video goes through the preroll check and
     * midroll scheduling again.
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

    override fun onPlayPauseStatusChanged() {
        Utils.log(javaClass, "onPlayPauseChanged", null)
        Utils.log(javaClass, "onPlayPauseChanged", null)

         // HlsAds is told about the state before the toggle below: if the player was playing, this
         // press pauses it.
         if(exoPlayer.playWhenReady) {
            hlsAds?.onPauseEvent()
        } else {
            hlsAds?.onResumeEvent(1)
        }
        exoPlayer.playWhenReady = !exoPlayer.playWhenReady
                if (!exoPlayer.playWhenReady) {
                    analyticsSender.sendAnalytics(AnalyticData(type = "pa")) //send pause event
                    bridPlayer.onPauseEvent()
                } else {
                    bridPlayer.resumeEventSend()
                    analyticsSender.sendAnalytics(AnalyticData(type = "re")) //send resume event
                }

        // Only the first press that starts playback sets isFirstPlay, switches the start button to
        // play/pause and starts any live midroll timer.
        if (!isFirstPlay && exoPlayer.playWhenReady) {
            isFirstPlay = true
            bridPlayer.setPlayButtonVisiblity(true)
            bridPlayer.setStartButtonVisibility(false)
            controllerUiStatesManager?.updateUI()

            if(hlsAds!=null)
                hlsAds?.start()
        }

        // cekira da li je prvi put u nizu stisnuo play da bi ako treba pustio preroll
        if (exoPlayer.playWhenReady) { //ako je stisnuo play
            if (videoPlayCount == 0 || videoPlayCount == 1)
                videoPlayCount++
        }

        // ako je stisnuo play ispitaj da li je prvi put
        if (exoPlayer.playWhenReady && videoPlayCount == 1) { // ako je prvi put
           if (!prerollChecked) { //ako nije iligraj preroll
                    adsCheckedOnStart = true
                    videoLoader?.start()

            }
        }

        // If the video had already ended and this press resumes it, a new loader is built so the
        // current index replays from its loader.
        val videoEnded = exoPlayer.playbackState == com.google.android.exoplayer2.Player.STATE_ENDED
      if (exoPlayer.playWhenReady && videoEnded) {
        createVideoLoader()
      }

    }

    override fun onVideoEnded(videoDuration: Long) {
        Utils.log(javaClass, "onVideoEnded", videoDuration.toString())

        // A null reason means nothing else stopped the video, so this end counts as the duration
        // running out.
        if (videoEndReason == null) {
            videoEndReason = VideoEndedReason.REASON_VIDEO_DURATION_EXCEEDED
        }
        exoPlayer.playWhenReady = false
        // The postroll path needs the preroll to have been checked and a natural end. Next,
        // previous, seek and rendition changes set other reasons and skip it.
        if (currentVideoIndex >= 0 && prerollChecked) {
            isFirstPlay = false
            if (videoEndReason == VideoEndedReason.REASON_VIDEO_DURATION_EXCEEDED) {
                Utils.log(javaClass, "onVideoEnded", "checkPostrollAds")
                analyticsSender.sendAnalytics(AnalyticData(type = "lq"))
                // Only monetize == true counts, so null is treated as not monetized. Unmonetized
                // videos go straight to the postroll-completed handling, which applies the
                // playlist end strategy.
                if(videoVOS[currentVideoIndex].monetize==true) {
                    adProvider.checkPostrollAds(
                        exoPlayer.currentPosition,
                        adSchedule?.postrolls ?: emptyList()
                    )
                } else {
                    onAdsCompleted(2, false)
                }
            }
        } else {
            Utils.log(javaClass,"onVideoEnded","return")
        }
    }

    /**
     * If the player is not yet at the requested position, the seek is forwarded. Once it is there,
     * ads for that position are checked, through one of two AdProvider calls chosen by
     * bridPlayer.dontStackMidrolls().
     */
    override fun onPositionSeeked(position: Long) {
        Utils.log(javaClass, "onPositionSeeked")
        if (bridPlayer.currentPosition != position) {
            bridPlayer.onSeeked(position)
        } else if (!bridPlayer.dontStackMidrolls())
            adProvider.checkAdForParams(position)
        else
            adProvider.checkAdForParamsSinglePlay(position)
    }

    /**
     * No bounds check: an index outside videoVOS throws in the observer. The end reason is set
     * first, so any onVideoEnded fired by the switch skips the postroll.
     */
    override fun onVideoSeeked(videoIndex: Int) {
        Utils.log(javaClass, "onVideoSeeked", videoIndex.toString())
        bridPlayer.log("${javaClass.simpleName} onVideoSeeked: $videoIndex")
        videoEndReason = VideoEndedReason.REASON_PLAYLIST_VIDEO_CALLED
        bridPlayer.releaseAdPlayer()
        currentVideoIndex = videoIndex
        createVideoLoader()
        videoLoader?.start()
        }

    /**
     * The end reason is set before the index changes. Incrementing fires the observer, which
     * updates the manager's index before updateUI and points the rendition provider at the new
     * video for the default label.
     */
    override fun onNextVideoCalled() {
        Utils.log(javaClass, "onNextVideoCalled", null)
        if (currentVideoIndex + 1 == videoVOS.size){ //if it is last video dont bother
            return
        }
        exoPlayer.playWhenReady = false
        videoEndReason = VideoEndedReason.REASON_VIDEO_NEXT_CALLED
        currentVideoIndex++
        bridPlayer.reinitializePoster(videoVOS, currentVideoIndex)
        bridPlayer.reinitializePlayReplayButton()
        controllerUiStatesManager?.updateUI()
        bridPlayer.setRenditionText(provideRenditionDefaultField())
        createVideoLoader()
       videoLoader?.start()

        analyticsSender?.sendAnalytics(AnalyticData("n", null))
    }

    override fun onPreviousVideoCalled() {
        Utils.log(javaClass, "onPreviousVideoCalled", null)
        bridPlayer.log("${javaClass.simpleName} onPreviousVideoCalled")
        exoPlayer.playWhenReady = false
        videoEndReason = VideoEndedReason.REASON_VIDEO_PREVIOUS_CALLED
        // Playback is already paused and the reason set by the time index 0 throws.
        if (currentVideoIndex==0) {
            throw BridPlayerException(1, "Illegal state - how did this happen")
        }
        currentVideoIndex --
        bridPlayer.reinitializePoster(videoVOS, currentVideoIndex)
        bridPlayer.reinitializePlayReplayButton()
        controllerUiStatesManager?.updateUI()
        bridPlayer.setRenditionText(provideRenditionDefaultField())
        createVideoLoader()
        videoLoader?.start()

        analyticsSender?.sendAnalytics(AnalyticData("p", null))
    }

    //adType 0 is for preroll, 1 for midroll and 2 for postroll
    override fun onAdsCompleted(adType: Int, isError: Boolean?) {
        Utils.log(javaClass,"onAdsCompleted-FromEngine")
        when (adType) {
            0 ->{
                bridPlayer.play()
                bridPlayer.setStartButtonVisibility(false)
                bridPlayer.setPlayButtonVisiblity(true)
                controllerUiStatesManager?.updateUI()
                analyticsSender.sendAnalytics(AnalyticData("s")) //send start event
            }
            -1 -> {
                // A completion of type -1 on the last video after an end reason was recorded hides
                // every control, stops playback and shows the share options. In every other case
                // nothing happens.
                if (currentVideoIndex == videoVOS.size - 1 && videoEndReason != null) { //if it is true that means that was last video or it was last video in playlist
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
            1 -> {
                Utils.log(javaClass, "onAdsCompleted", "TYPE_MIDROLL")
                if (isError == true) {
                    bridPlayer.nativePlayer.playWhenReady = bridPlayer.nativePlayer.playWhenReady
                } else {
                    bridPlayer.play()
                }
                // equals with ignoreCase false is case-sensitive and returns false when adTimeType
                // is null. The `!!` throws if the schedule has no cuepoints, and each completion
                // here replaces hlsAds with a new instance.
                if (adSchedule?.data?.midrollData?.adTimeType.equals("i",false)) {
                   if (isLiveStreamVideo())
                   {
                       Utils.log(javaClass, "onAdsCompleted", "Schedule interval for HLS")
                       hlsAds = HlsAds(
                           adSchedule?.data?.midrollData?.cuepoints?.toInt()!!,
                           adProvider,
                           adSchedule?.midrolls?: emptyList()
                       )
                       hlsAds?.start()
                   }

                }
            }
            2 ->{ //postroll
                val playlistPlayback = playerVO.playlistPlayback
                Utils.log(javaClass, "onAdsCompleted", playlistPlayback)


                // "single" and "stop" both choose StopPlaylistEndStrategy, and "continuous"
                // chooses ContinuePlaylistEndStrategy, which is also told whether this is the last
                // video. A null or other value keeps the previous strategy, which may be null,
                // making the call below a no-op.
                if (playlistPlayback != null) {
                    if (playlistPlayback == "single") {
                        playlistPlaybackEndStrategy = StopPlaylistEndStrategy(sdkContainer,videoVOS[currentVideoIndex], playerVO, this.bridPlayer, this)
                    } else if (playlistPlayback == "stop") {
                        playlistPlaybackEndStrategy = StopPlaylistEndStrategy(sdkContainer,videoVOS[currentVideoIndex], playerVO, this.bridPlayer, this)
                    } else if (playlistPlayback == "continuous") {
                        playlistPlaybackEndStrategy = ContinuePlaylistEndStrategy(sdkContainer,videoVOS[currentVideoIndex], playerVO, this.bridPlayer, this,isLastVideo())
                    }
                }
                playlistPlaybackEndStrategy?.onPlaylistEnded()
            }
        }
    }


    private fun parseAutoSkipTime(autoSkipAt: String): Long? {
        if (autoSkipAt == "0") {
            return null
        } else {
            try {
                return autoSkipAt.toInt() * 1000L
            } catch (e: NumberFormatException) {
                return null
            }
        }
    }

    /**
     * Shows the playing controls and labels the rendition "Auto" for HLS content, or the
     * provider's default otherwise. Setting prerollChecked means later play presses will not
     * trigger the preroll and lets onVideoEnded consider a postroll.
     */
    override fun playCurrentVideo() {
        bridPlayer.setPlayButtonVisiblity(true)
        bridPlayer.setStartButtonVisibility(false)
        controllerUiStatesManager?.updateUI()

        if (exoPlayer.currentManifest != null && exoPlayer.currentManifest is HlsManifest) {
            this.bridPlayer.setRenditionText("Auto")
        } else {
        this.bridPlayer.setRenditionText(provideRenditionDefaultField())
        }

        Utils.log(javaClass, "playCurrentVideo", null)
            prerollChecked = true
            bridPlayer.play()
            analyticsSender.sendAnalytics(
                AnalyticData(type = "s")
            ) //send start event
            bridPlayer.log("${javaClass.simpleName} playCurrentVideo")
        // A missing video duration is passed as 0.
        AnalyticSenderScheduler(exoPlayer, videoVOS[currentVideoIndex].duration?.toLong() ?: 0, SendAnalyticReceiver(analyticsSender))

            if (isLastVideo() ) {
                return
            }
    }

    override fun playAds() {
        Utils.log(javaClass,"PlayAds-FromEngine")
        prepareAds()

    }

    /**
     * Builds a label-to-track-name map for the rendition dialog. mutableMapOf keeps insertion
     * order, so "Auto" comes first, followed by variants from lowest to highest height. Variants
     * 720 and 360 give Auto, 360p, 720p; a repeated height overwrites the name but keeps its first
     * position.
     */
    override fun renditionChangeCalled() {
        if (exoPlayer.currentManifest!=null && exoPlayer.currentManifest is HlsManifest) {
            val map = mutableMapOf<String, String>()
            val manifest = exoPlayer.currentManifest as HlsManifest

            // DefaultTrackNameProvider gives the displayable name of each track
            val trackNameProvider = DefaultTrackNameProvider(this.bridPlayer.getPlayerView(true).resources)

            //Working with ManifestTracks to get the available video qualities for the current media.

            //Adding "Auto" resolution first - this will enable ABR

            map["Auto"] = ""

            val formats = manifest.multivariantPlaylist.variants

            //We should have multiple formats - let's add them to the lists

            formats.sortedBy { it.format.height }.forEach {
                //Getting video quality resolution as it will be the visible label in the dialog
                val res = it.format.height.toString() + "p"
                val trackName = trackNameProvider.getTrackName(it.format)
                map[res] = trackName
            }
            this.bridPlayer.showRenditionOptions(map, "")
        } else {
            this.bridPlayer.showRenditionOptions(renditionProvider.provideRenditionsList(), "")
        }
    }

    /**
     * Throws through `!!` when the current video has no URL for that rendition.
     */
    override fun provideRenditionUrlForSelectedRendition(rendition: String): String {
        val res = videoVOS[currentVideoIndex].getDefaultVideoUrl(rendition)!!
        Utils.log(javaClass, "provideRenditionUrlForSelectedRendition", res)
        return res
    }

    private fun provideRenditionDefaultField(): String {
        return renditionProvider.provideDefaultRenditionTag()
    }

    private fun isHlsVideo(): Boolean {
        return exoPlayer.currentManifest != null && this.exoPlayer.currentManifest is HlsManifest
    }

    /**
     * A media playlist without an end tag (EXT-X-ENDLIST) is still growing, so it is treated as a
     * live stream.
     */
    private fun isLiveStreamVideo(): Boolean {
        if (isHlsVideo()) {
            val manifest = this.exoPlayer.currentManifest as HlsManifest
            if (!manifest.mediaPlaylist.hasEndTag) return true
        }
        return false
    }

    //switch to the selected rendition and seek back to the given position
    override fun changeRendition(option: String, currentPosition: Long) {
        bridPlayer.showBigLoading()
        // "AUTO" is matched case-insensitively and maps to the tallest variant's height, or ""
        // without a manifest. Any other option keeps the digits before "p": "720p" gives 720 and
        // "abc" gives null.
        val newResolution = when (option.uppercase()) {
            "AUTO" -> {
                val manifest = exoPlayer.currentManifest

                if (manifest != null) {
                    val variants = (manifest as HlsManifest).multivariantPlaylist.variants
                    variants.maxBy { it.format.height }.format.height

                } else
                    ""
            }
            else -> option.split("p")[0].toIntOrNull()
        }

        // A non-natural end reason keeps onVideoEnded off the postroll path until
        // onFirstFrameRendered clears it.
        videoEndReason = VideoEndedReason.REASON_RENDITION_CHANGED
        bridPlayer.setRenditionText(ResolutionView.getRenditionOptionToNameSelected(option))
        currentRendition = option


        // Live streams switch tracks on the first variant whose height matches and return without
        // seeking. If no variant matches, control falls through to the seek below.
        if (isLiveStreamVideo()) {
            val manifest = this.exoPlayer.currentManifest as HlsManifest
            for (i in 0 until manifest.multivariantPlaylist.variants.size) {
                val currentTrackHeight = manifest.multivariantPlaylist.variants[i].format.height
                if (newResolution is Int && currentTrackHeight == newResolution) {
                    bridPlayer.playTrack(
                        currentVideoIndex,
                        manifest.multivariantPlaylist.variants[i].format.width,
                        manifest.multivariantPlaylist.variants[i].format.height,
                        manifest.multivariantPlaylist.variants[i].format.width,
                        manifest.multivariantPlaylist.variants[i].format.height
                    )
                    return
                }
            }

        } else {
            Utils.log(javaClass, "changeRendition", option, currentPosition.toString())
            try {


                // Non-live content is re-prepared from the chosen rendition's URL, then seeked
                // back to the position it was at.
                bridPlayer.prepareVideo(
                    videoVOS[currentVideoIndex],
                    currentVideoIndex,
                    provideRenditionUrlForSelectedRendition(
                        ResolutionView.getRenditionOptionToNameSelected(
                            option
                        )
                    )
                )

            } catch (e : Exception) {
                println("xxxxxx AOAHOOFAHAOHAOHAO ${e.message}")

            }
        }
        bridPlayer.seekToPosition(currentPosition)

    }


    /**
     * Prefers the user's last choice. Otherwise it returns "Auto" for HLS manifests or the video's
     * own default rendition.
     */
    private fun currentRendition(): String {
        return if (currentRendition == "") {
            if (exoPlayer.currentManifest != null && exoPlayer.currentManifest is HlsManifest) {
                "Auto"
            } else {
                videoVOS[currentVideoIndex].defaultRendition
            }
        } else {
            currentRendition
        }
    }

    override fun onFirstFrameRendered() {
        Utils.log(javaClass, "onFirstFrameRendered", currentRendition)
        isFirstPlay = true
        // Midrolls are scheduled once per loaded video and only for monetized ones. Clearing the
        // end reason afterwards makes the next natural end count as duration exceeded.
        if (!midrollsScheduled && videoVOS[currentVideoIndex].monetize == true) {
            Utils.log(javaClass, "midrollsScheduled")
            midrollsScheduled = true
            scheduleMidrolls()
        }
        bridPlayer.setRenditionText(currentRendition())
        videoEndReason = null
    }

    /**
     * Any playing ad is released before the controls are hidden.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onNetworkConnectionLost() {

        if ( bridPlayer.isPlayingAd )
        {
            bridPlayer.releaseAdPlayer()
        }

        bridPlayer.hideControlsOnNetworkError()

        }

    override fun onNetworkConnectionSuccess() {
        println("hhhhhhh onNetworkConnectionSuccess ${ bridPlayer.isPlayingAd}")
        bridPlayer.dismissNetworkErrorView()
        bridPlayer.showControlsOnNetworkError()
        // The position is captured before any playing ad is released. Live streams are restarted,
        // while other content is re-prepared and seeked back to this position.
        positionInterrupted = bridPlayer.currentPosition
        if (bridPlayer.isPlayingAd)
        {
            bridPlayer.releaseAdPlayer()
            bridPlayer.hideOverlayForAd()

        }

        if (isLiveStreamVideo()) {
            //restart stream
            bridPlayer.restartStream()
        } else {
            //prepare to play network from interruption point
            if (bridPlayer.nativePlayer!= null) {
                bridPlayer.nativePlayer.prepare()
                bridPlayer.nativePlayer.seekTo(positionInterrupted)
                bridPlayer.nativePlayer.playWhenReady = bridPlayer.nativePlayer.playWhenReady
                bridPlayer.nativePlayerControler.setUseController(true)
            }
         }
    }

    private fun isLastVideo(): Boolean {
        return currentVideoIndex == videoVOS.size - 1
    }

    /**
     * The first call for a loaded video runs the preroll check. Later calls only resume playback,
     * and only when autoplay_on_ad is true.
     */
    private fun prepareAds() {
            Utils.log(javaClass, "prepareAds")
            AnalyticSenderScheduler(exoPlayer, videoVOS[currentVideoIndex].duration?.toLong() ?: 0, SendAnalyticReceiver(analyticsSender))
            controllerUiStatesManager?.updateUI()
            if (!prerollChecked) {
                prerollChecked = true
                adProvider.checkPrerollAds(adSchedule?.prerolls?: emptyList())
            } else {
                if (playerVO.autoplay_on_ad ==true)
                    bridPlayer.play()
            }
    }

    /**
     * Non-live videos get an AdScheduler over the video duration (0 if missing). Live streams with
     * time type "i" or "s" get HlsAds instead; the `!!` throws without cuepoints. When called from
     * onFirstFrameRendered, isFirstPlay is already true, so HlsAds starts immediately.
     */
    public fun scheduleMidrolls() {
        if (!isLiveStreamVideo()) {
            adScheduler = AdScheduler(adProvider, videoVOS[currentVideoIndex].duration?.toLong()?: 0, exoPlayer, adSchedule?.midrolls?: emptyList(), adSchedule?.data?.midrollData)
            adScheduler!!.go()
        } else {
            if (adSchedule?.data?.midrollData?.adTimeType.equals("i",false) || adSchedule?.data?.midrollData?.adTimeType.equals("s",false) ) {
                hlsAds = HlsAds(
                    adSchedule?.data?.midrollData?.cuepoints?.toInt()!!,
                    adProvider,
                    adSchedule?.midrolls?: emptyList()
                )
                if (isFirstPlay)
                    hlsAds?.start()

            }
        }
    }

    override fun isFirstTimePlaying() = isFirstPlay

}
