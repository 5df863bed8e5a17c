package tv.brid.sdk.hls

/**
 * Whether a live stream plays at the live edge (LIVE, value 0) or behind it (NOT_LIVE, value 1).
 */
enum class State(val value: Int) {
    LIVE(0),
    NOT_LIVE(1)
}
