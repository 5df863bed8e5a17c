/*
 * String constants naming playback modes (stop, loop, continuous) and a single-video setting.
 */
package tv.brid.domain

const val PLAYER_PLAYBACK_STOP = "stop"
const val PLAYER_PLAYBACK_LOOP = "loop"
const val PLAYER_PLAYBACK_CONTINUE = "continuous"

const val PLAYER_SINGLE_VIDEO = "single"
