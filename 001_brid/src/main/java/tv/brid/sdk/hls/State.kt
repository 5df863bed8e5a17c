package tv.brid.sdk.hls

/**
 * Whether a live stream plays at the live edge (LIVE) or behind it (NOT_LIVE).
 */
enum class State {
    LIVE,
    NOT_LIVE
}
