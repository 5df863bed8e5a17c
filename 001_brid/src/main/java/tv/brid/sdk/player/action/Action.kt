package tv.brid.sdk.player.action

/**
 * A user action the player runs, such as sharing the current video.
 */
interface Action {

    fun perform()
}
