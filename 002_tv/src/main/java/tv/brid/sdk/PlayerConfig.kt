/*
 * Wraps a player and an optional autoplay flag, returned unchanged.
 */
package tv.brid.sdk

import tv.brid.domain.Player

class PlayerConfig(config: Player, private val autoPlay: Boolean?) : IPlayerConfig {
    override fun isAutoPlay() : Boolean? {
        return autoPlay
    }
}
