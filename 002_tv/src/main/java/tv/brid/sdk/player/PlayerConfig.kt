package tv.brid.sdk.player

import tv.brid.sdk.data.models.PlayerVO

class PlayerConfig(
        config: PlayerVO,
        private val autoPlay: Boolean?
) : IPlayerConfig{
    /**
     * Returns the constructor value unchanged, so null is passed through as is.
     */
    override fun isAutoPlay(): Boolean? = autoPlay
}
