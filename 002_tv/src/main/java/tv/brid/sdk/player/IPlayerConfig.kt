/*
 * Exposes a player configuration's autoplay flag, which may be null.
 */
package tv.brid.sdk.player

interface IPlayerConfig {

    fun isAutoPlay(): Boolean?
}
