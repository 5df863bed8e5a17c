/*
 * Drives playback of a playlist of videos on an ExoPlayer, coordinating ads, renditions, analytics
 * and the player UI. The engine keeps the current index into videoVOS and an optional reason for
 * the last video end. Each move to a video goes through createVideoLoader, which builds a fresh
 * VideoLoader bound back to this engine. The loader is started later by startPlay or by the first
 * play toggle. Ad completion arrives through onAdsCompleted, whose status code decides whether
 * content starts, resumes, advances to the next video or the playlist stops. Changing renditions
 * either constrains the adaptive track selection or reloads the video from a rendition URL.
 */
package tv.brid.sdk.shared

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.TracksInfo
import kotlin.properties.Delegates
import tv.brid.sdk.AdProvider
import tv.brid.sdk.AdScheduler
import tv.brid.sdk.AnalyticSenderScheduler
import tv.brid.sdk.models.AdVO
import tv.brid.sdk.models.PartnerVO
import tv.brid.sdk.models.PlayerVO
import tv.brid.sdk.models.VideoVO

/**
 * The preroll, midroll and postroll tags are TAG_AD followed by a space and 0, 1 or 2.
 */
const val TAG_AD = "aaaa"
const val TAG_AD_PREROLL = "$TAG_AD 0"
const val TAG_AD_MIDROLL = "$TAG_AD 1"
const val TAG_AD_POSTROLL = "$TAG_AD 2"
const val TAG_PLAY_PAUSE = "bbbb"

/**
 * Each strategy is held as a function that takes an IBridPlayerEngine, so a caller applies it by
 * invoking it with the engine to drive.
 */
val playVideoWithoutAdsStrategy: (IBridPlayerEngine) -> Unit = PlayWithoutAdsStrategy
val playVideoWithAdsStrategy: (IBridPlayerEngine) -> Unit = PlayWithAdsStrategy

internal class BridPlayerEngineNew(
    val playerVO: PlayerVO,
    val partnerVO: PartnerVO,
    val adVOS: ArrayList<AdVO>,
    val videoVOS: ArrayList<VideoVO>,
    val bridPlayer: IBridPlayer,
    val exoPlayer: ExoPlayer,
    val adProvider: AdProvider,
    val analyticsSender: AnalyticsSender
): IBridPlayerEngine {

    /**
     * Null means no reason is recorded. Next, previous, playlist seek and rendition change set it
     * before acting. createVideoLoader and onFirstFrameRendered clear it. onVideoEnded fills in
     * REASON_VIDEO_DURATION_EXCEEDED when it is still null.
     */
    private var videoEndedReason: VideoEndedReason? = null
    // Every index change updates the renditions and the next/previous buttons
    var currentVideoIndex by Delegates.observable(-1) { property, oldValue, newValue ->
        renditionProvider.setVideo(videoVOS[newValue])
        bridPlayer.setNextButtonVisibility(hasNextVideo())
        bridPlayer.setPreviousButtonVisibility(hasPreviousVideo())
    }
        private set

    private var adScheduler: AdScheduler? = null
    /**
     * Set in preparePrerollAds; onVideoEnded does nothing past releasing the ad player until it is
     * true, and a true value stops the first play toggle from starting the loader.
     */
    private var ready = false
    private var firstVideoPending = true
    /**
     * Counts play transitions and stops at 2, so only the first play toggle sees a value of 1.
     */
    private var playPauseCount = 0
    private var renditionProvider: RenditionProvider = RenditionProvider()
    private var videoLoader: VideoLoader? = null
    /**
     * Becomes true on the first play toggle and is reset to false when a video ends; while it is
     * false at index 0, the next loader is built as the first video.
     */
    private var started = false

    /**
     * With a non-empty list the index moves from -1 to 0, which fires the observer and loads the
     * first video's renditions. With an empty list it stays -1, and methods that read
     * videoVOS[currentVideoIndex] need a non-empty list.
     */
    init {
        if (videoVOS.size > 0) {
            currentVideoIndex += 1
        }
        exoPlayer.duration
        // Runs after the index is set, so the default rendition tag comes from the first video.
        bridPlayer.setRenditionText(provideRenditionDefaultField())
    }

    /**
     * Replaces any previous loader without starting it; starting is left to startPlay or
     * onPlayPauseStatusChanged.
     */
    private fun createVideoLoader() {
        bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} createVideoLoader")
        println("ccccc CREATE VIDEO LOADER")
        // A reason set by next, previous or playlist seek survives so the loader's later flow can
        // still see it; any other reason is cleared. For example, after a rendition change the
        // reason is reset to null here.
        if (videoEndedReason != VideoEndedReason.REASON_VIDEO_NEXT_CALLED && videoEndedReason != VideoEndedReason.REASON_VIDEO_PREVIOUS_CALLED &&
            videoEndedReason != VideoEndedReason.REASON_PLAYLIST_VIDEO_CALLED) {
            videoEndedReason = null
        }
        val videoVO = videoVOS[currentVideoIndex]
        val isFirstVideo = currentVideoIndex == 0 && !started
        videoLoader = VideoLoader(videoVO, currentVideoIndex, playerVO, this, adVOS, bridPlayer, isFirstVideo)
    }

    /**
     * For three videos, index 2 gives false and index 1 gives true.
     */
    internal fun hasNextVideo() = currentVideoIndex < videoVOS.size - 1
    internal fun hasPreviousVideo() = currentVideoIndex > 0

    private fun preparePrerollAds() {
        AnalyticSenderScheduler(
            exoPlayer,
            videoVOS[currentVideoIndex].duration * 1000L,
            SendAnalyticReceiver(analyticsSender)
        )

        // Repeats the button state here because ads may run before the loader updates the UI.
        bridPlayer.setNextButtonVisibility(hasNextVideo())
        bridPlayer.setPreviousButtonVisibility(hasPreviousVideo())

        ready = false
        ready = true
        adProvider.checkPrerollAds(adVOS)
    }


    /**
     * Builds the loader for the current index but does not start playback.
     */
    override fun start() {
        bridPlayer.hidePoster()
        createVideoLoader()
    }

    override fun startPlay() {

        println("ccccc JUST VIDEO LOADER START")
        bridPlayer.hidePoster()
        videoLoader?.start()
        bridPlayer.setPlayButtonVisiblity(true)
        bridPlayer.setStartButtonVisibility(false)
        bridPlayer.setNextButtonVisibility(hasNextVideo())
        bridPlayer.setPreviousButtonVisibility(hasPreviousVideo())

    }

    /**
     * Toggles playWhenReady, then reacts to the new value: pausing sends a "pa" event, and the
     * first play marks the engine started and shows the playback controls.
     */
    override fun onPlayPauseStatusChanged() {
        bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} onPlayPauseStatusChanged")
        println("gggggg ON PLAY PAUSE CHANGED 11111")
        exoPlayer.playWhenReady = !exoPlayer.playWhenReady

        if(!exoPlayer.playWhenReady) {
            analyticsSender.sendAnalytics(AnalyticData("pa"))
        }

        if(!started && exoPlayer.playWhenReady)  {
            started = true
            bridPlayer.setPlayButtonVisiblity(true)
            bridPlayer.setStartButtonVisibility(false)
            bridPlayer.setNextButtonVisibility(hasNextVideo())
            bridPlayer.setPreviousButtonVisibility(hasPreviousVideo())
        }

            // First play sets the count to 1, second to 2; after that it stays 2.
            if(exoPlayer.playWhenReady && (playPauseCount == 0 || playPauseCount == 1)) {
                playPauseCount++
            }

            // Starts the loader only on the very first play, and only when preroll preparation has
            // not yet set ready.
            if(exoPlayer.playWhenReady && playPauseCount == 1 && !ready) {

                videoLoader?.start()

                println("ccccc ggggg ON PLAY PAUSE STATE CHANGED VIDEO LOADER START " + videoLoader)
            }

        // Playing again after the video has ended rebuilds the loader for the same index.
        if(exoPlayer.playWhenReady && exoPlayer.playbackState == Player.STATE_ENDED) {
            createVideoLoader()
        }
    }

    /**
     * Stops playback and releases the ad player, then, once ready, handles end-of-video ads and
     * the controller.
     */
    override fun onVideoEnded(timestamp: Long) {
        bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} onVideoEnded videoIndex: ${currentVideoIndex}")
        println("ccccc VIDEO ENDED ")

        // A null reason means the video reached its end on its own rather than through navigation
        // or a rendition change.
        if (videoEndedReason == null) {
            videoEndedReason = VideoEndedReason.REASON_VIDEO_DURATION_EXCEEDED
        }

        exoPlayer.playWhenReady = false
        bridPlayer.releaseAdPlayer()
        println("gggggg RELEASE PLAYER WHEN VIDEO ENDED")

        if(ready) {

            if(currentVideoIndex >= 0) {
                if (firstVideoPending) {
                    firstVideoPending = false
                }

                started = false

                // Postroll ads are checked and an "lq" event is sent only for a natural end, using
                // the current position.
                if (videoEndedReason == VideoEndedReason.REASON_VIDEO_DURATION_EXCEEDED) {
                    analyticsSender.sendAnalytics(AnalyticData("lq"))
                    adProvider.checkPostrollAds(exoPlayer.currentPosition, adVOS)
                }

                println("cccccc IS LAST VIDEO ${currentVideoIndex == videoVOS.size - 1}")

                // On the last video the controller is hidden; for other videos it is left as is.
                if(currentVideoIndex == videoVOS.size - 1) {
                    bridPlayer.setControllerVisibility(false)
                }
            }
        }

    }

    /**
     * Seeking within a video lets the ad provider decide whether an ad applies at the new
     * position.
     */
    override fun onPositionSeeked(position: Long) {
        adProvider.checkAdForParams(position)
    }

    override fun onVideoSeeked(videoIndex: Int) {
        bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} onVideoSeeked: ${videoIndex}")
        // Set before createVideoLoader so that method keeps the reason instead of clearing it.
        videoEndedReason = VideoEndedReason.REASON_PLAYLIST_VIDEO_CALLED
        bridPlayer.releaseAdPlayer()
        println("gggggg RELEASE PLAYER AFTER VIDEO SEEKED")

        // The index must be within videoVOS, since the observer reads that entry.
        currentVideoIndex = videoIndex
        createVideoLoader()

    }

    override fun onNextVideoCalled() {
        bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} onNextVideoCalled")
        // The reason is set before the bounds check, and createVideoLoader later keeps it.
        videoEndedReason = VideoEndedReason.REASON_VIDEO_NEXT_CALLED
        if (currentVideoIndex == videoVOS.size - 1) {
            throw BridPlayerException(1, "Illegal state - how did this happen")
        }
        currentVideoIndex += 1
        bridPlayer.setNextButtonVisibility(hasNextVideo())
        bridPlayer.setPreviousButtonVisibility(hasPreviousVideo())
        // The observer has already pointed the rendition provider at the new video, so the default
        // tag shown here belongs to it.
        bridPlayer.setRenditionText(provideRenditionDefaultField())
        createVideoLoader()
    }

    override fun onPreviousVideoCalled() {
        bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} onPreviousVideoCalled")
        videoEndedReason = VideoEndedReason.REASON_VIDEO_PREVIOUS_CALLED
        if (currentVideoIndex == 0) {
            throw BridPlayerException(1, "Illegal state - how did this happen")
        }
        currentVideoIndex -= 1
        bridPlayer.setNextButtonVisibility(hasNextVideo())
        bridPlayer.setPreviousButtonVisibility(hasPreviousVideo())
        bridPlayer.setRenditionText(provideRenditionDefaultField())
        createVideoLoader()
    }

    /**
     * Status 0 starts content and schedules ads, 1 resumes playback, while 2 and -1 stop the
     * playlist when on the last video with a reason recorded.
     */
    override fun onAdsCompleted(status: Int) {

        println("cccccc ON ADS COMPLETED $status")
        println("cccccc PLAYBACK STATE: ${exoPlayer.playbackState}")
        println("cccccc VIDEO END REASON: $videoEndedReason")
        println("cccccc brid.sdk.shared: ${status}")

        when(status) {
            -1 -> {
                // The stop hides every control, pauses the player and shows the share options.
                if(currentVideoIndex == videoVOS.size - 1 && videoEndedReason != null) {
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
            0 -> {
                bridPlayer.setControllerVisibility(false)
                bridPlayer.setStartButtonVisibility(false)
                bridPlayer.setPlayButtonVisiblity(true)
                bridPlayer.setNextButtonVisibility(hasNextVideo())
                bridPlayer.setPreviousButtonVisibility(hasPreviousVideo())
                bridPlayer.play()
                analyticsSender.sendAnalytics(AnalyticData("s"))
                bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} onAdsCompleted: $status")
                // Each call replaces the earlier scheduler. The duration is multiplied by 1000L;
                // for example 90 gives 90000, and the Long multiplier keeps the product out of Int
                // range.
                adScheduler = AdScheduler(
                    adProvider,
                    videoVOS[currentVideoIndex].duration * 1000L,
                    exoPlayer,
                    adVOS
                )
                adScheduler!!.go()

            }
            // Only resumes playback; no analytics event is sent and no scheduler is created.
            1 -> {
                bridPlayer.play()
            }
            2 -> {
                println("cccccc CURRENT INDEX: $currentVideoIndex")
                println("cccccc VIDEOS SIZE - 1: ${videoVOS.size - 1}")
                println("cccccc EQUAL ?: ${currentVideoIndex == (videoVOS.size - 1)}")

                // When the stop condition fails, the index moves on by one, the controls are
                // restored and a new loader is built.
                if (currentVideoIndex == videoVOS.size - 1 && videoEndedReason != null) {
                    bridPlayer.setPlayButtonVisiblity(false)
                    bridPlayer.setStartButtonVisibility(false)
                    bridPlayer.setNextButtonVisibility(false)
                    bridPlayer.setPreviousButtonVisibility(false)
                    bridPlayer.setControllerVisibility(false)
                    bridPlayer.setTimelineVisibility(false)
                    println("cccccc ????????????????????")
                    exoPlayer.playWhenReady = false
                    bridPlayer.setShareOptionsVisibility(true)
                } else {
                    currentVideoIndex += 1
                    bridPlayer.setPlayButtonVisiblity(true)
                    bridPlayer.setStartButtonVisibility(false)
                    bridPlayer.setNextButtonVisibility(hasNextVideo())
                    bridPlayer.setPreviousButtonVisibility(hasPreviousVideo())
                    bridPlayer.setControllerVisibility(true)
                    createVideoLoader()

                }
            }
        }
    }

    /**
     * Plays the loaded video, sends an "s" event and creates an analytics scheduler spanning the
     * video duration in milliseconds.
     */
    override fun playCurrentVideo() {
        println("ccccc ggggg PLAY CURRENT VIDEO ${currentVideoIndex}")
        bridPlayer.play()
        analyticsSender.sendAnalytics(AnalyticData("s"))
        bridPlayer.log("${BridPlayerEngineNew::class.java.simpleName} playCurrentVideo")
        AnalyticSenderScheduler(
            exoPlayer,
            videoVOS[currentVideoIndex].duration * 1000L,
            SendAnalyticReceiver(analyticsSender)
        )
    }

    override fun playAds() {
        preparePrerollAds()
    }

    /**
     * Shows the current video's rendition list with an empty string as the second argument.
     */
    override fun renditionChangeCalled() {
        bridPlayer.showRenditionOptions(renditionProvider.provideRenditionsList(), "")
    }

    override fun provideRenditionUrlForSelectedRendition(rendition: String): String {
        return videoVOS[currentVideoIndex].getVideoUrl(rendition)
    }

    fun provideRenditionDefaultField(): String {
        return renditionProvider.provideDefaultRenditionTag()
    }

    /**
     * The option's map value is parsed as a height: "720p" splits on "p" to "720" and gives 720; a
     * value without leading digits gives null.
     */
    override fun changeRendition(option: String, seekPosition: Long) {

        val height = renditionProvider.renditionMap[option]?.split("p")?.get(0)?.toIntOrNull()
        videoEndedReason = VideoEndedReason.REASON_RENDITION_CHANGED

        // With a manifest present, the first video track group is used to limit track selection
        // instead of reloading the video; this needs at least one video group.
        if(exoPlayer.currentManifest != null) {
            val trackGroupInfos: List<TracksInfo.TrackGroupInfo> = exoPlayer.currentTracksInfo.trackGroupInfos
            val videoTracksGroups = trackGroupInfos.filter { it -> it.trackType == C.TRACK_TYPE_VIDEO }
            val trackGroup = videoTracksGroups[0]

            // Auto options allow the full size range of the group. For example, formats 640x360
            // and 1280x720 give a minimum of 640x360 and a maximum of 1280x720.
            if(option == "auto" || option == "AUTO" || option == "streaming") {
                val possibleRenditions = mutableListOf<Format>()
                for(i in 0 until trackGroup.trackGroup.length) {
                    val possibleRendition = trackGroup.trackGroup.getFormat(i)
                    possibleRenditions.add(possibleRendition)
                }

                val minWidth = possibleRenditions.minOf { it.width }
                val minHeight = possibleRenditions.minOf { it.height }

                val maxWidth = possibleRenditions.maxOf { it.width }
                val maxHeight = possibleRenditions.maxOf { it.height }
                // The cast requires the option to be a key in renditionMap.
                bridPlayer.setRenditionText(renditionProvider.renditionMap[option] as String)
                bridPlayer.playTrack(currentVideoIndex, minWidth, minHeight, maxWidth, maxHeight)
                return
            }

            // A fixed rendition pins both bounds to the first format whose height equals the
            // parsed height; if none matches, control falls through to the reload below.
            for(i in 0 until trackGroup.trackGroup.length) {
                val possibleRendition = trackGroup.trackGroup.getFormat(i)
                if(height == possibleRendition.height) {
                    bridPlayer.setRenditionText(renditionProvider.renditionMap[option] as String)
                    bridPlayer.playTrack(currentVideoIndex, possibleRendition.width, possibleRendition.height, possibleRendition.width, possibleRendition.height)
                    return
                }
            }
        }


        // Without a manifest, or with no matching height, the video is prepared again from the
        // rendition URL, then seeked to the old position and played.
        bridPlayer.setRenditionText(renditionProvider.renditionMap[option] as String)
        bridPlayer.prepareVideo(videoVOS[currentVideoIndex], currentVideoIndex, provideRenditionUrlForSelectedRendition(option))
        bridPlayer.seekToPosition(seekPosition.toInt())
        bridPlayer.play()

    }

    /**
     * Clearing the reason here makes the next end count as a natural end unless navigation or a
     * rendition change sets it again.
     */
    override fun onFirstFrameRendered() {
        videoEndedReason = null
    }


}
