/*
 * Strategy object that, when invoked with an engine, starts playback of the current video
 * directly, with no ad step.
 */
package tv.brid.sdk.shared

import tv.brid.sdk.engine.IBridPlayerEngine

internal object PlayWithoutAdsStrategy : (IBridPlayerEngine) -> Unit {

    override fun invoke(engine: IBridPlayerEngine) {
        playVideoWithoutAds(engine)
    }

    private fun playVideoWithoutAds(engine: IBridPlayerEngine) {
        println("ggggg PLAY VIDEO WITHOUT ADS")
        engine.playCurrentVideo()
    }
}
