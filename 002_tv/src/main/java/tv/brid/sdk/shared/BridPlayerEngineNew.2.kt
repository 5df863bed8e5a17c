package tv.brid.sdk.shared

/**
 * Ad tags are this prefix plus a space and a slot index: 0 pre-roll, 1 mid-roll, 2 post-roll.
 */
const val TAG_AD = "aaaa"
const val TAG_AD_PREROLL = "$TAG_AD 0"
const val TAG_AD_MIDROLL = "$TAG_AD 1"
const val TAG_AD_POSTROLL = "$TAG_AD 2"
const val TAG_PLAY_PAUSE = "bbbb"

/**
 * Strategies are exposed as plain function values, so callers run them as strategy(engine).
 */
val playVideoWithoutAdsStrategy: (IBridPlayerEngine) -> Unit = PlayWithoutAdsStrategy
val playVideoWithAdsStrategy: (IBridPlayerEngine) -> Unit = PlayWithAdsStrategy
