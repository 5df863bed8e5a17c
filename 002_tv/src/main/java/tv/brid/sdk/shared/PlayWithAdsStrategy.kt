/*
 * Strategy object that, when invoked with an engine, starts playback by asking that engine to play
 * ads.
 */
package tv.brid.sdk.shared

import tv.brid.sdk.engine.IBridPlayerEngine

internal object PlayWithAdsStrategy : (IBridPlayerEngine) -> Unit {

    override fun invoke(engine: IBridPlayerEngine) {
        playVideoWithAds(engine)
    }

    private fun playVideoWithAds(engine: IBridPlayerEngine) {
        println("ggggg PLAY VIDEO WITHHHHHHHHH ADS")
        engine.playAds()
    }

}
