/*
 * Implements IPlayerConfig by reporting the autoplay flag given at construction.
 */
package tv.brid.sdk.player

import tv.brid.domain.Player

class PlayerConfig(
        config: Player,
        private val autoPlay: Boolean?
) : IPlayerConfig{
    /**
     * A null flag is returned unchanged rather than given a default.
     */
    override fun isAutoPlay(): Boolean? = autoPlay
}
