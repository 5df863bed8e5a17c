package tv.brid.sdk.engine

/**
 * Extension lambdas let a caller choose whether an engine starts with ads or with the video.
 */
val playVideoWithAdsStrategy: IBridPlayerEngine.() -> Unit = {
    playAds()
}

val playVideoWithoutAdsStrategy: IBridPlayerEngine.() -> Unit = {
    playCurrentVideo()
}

const val TAG_AD = "aaaa"
/**
 * Yields "aaaa 0"; midroll and postroll follow as 1 and 2.
 */
const val TAG_AD_PREROLL = "$TAG_AD 0"
const val TAG_AD_MIDROLL = "$TAG_AD 1"
const val TAG_AD_POSTROLL = "$TAG_AD 2"
const val TAG_PLAY_PAUSE = "bbbb"
