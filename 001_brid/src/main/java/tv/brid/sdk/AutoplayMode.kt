package tv.brid.sdk

/**
 * How the first video starts, decided from the player's autoplay flags, the ad schedule and Wi-Fi.
 * ONLY_AUTOPLAY and AUTOPLAY_ON_WIFI_ONLY start at once, the two ad modes start only with prerolls,
 * and AUTOPLAY_NO_AD and AUTOPLAY_NONE show the poster.
 */
enum class AutoplayMode {
    ONLY_AUTOPLAY,
    AUTOPLAY_IF_AD_PRESENT,
    AUTOPLAY_ON_WIFI_ONLY,
    AUTOPLAY_IF_AD_AND_WIFI,
    AUTOPLAY_NO_AD,
    AUTOPLAY_NONE
}
