/*
 * String constants naming playback modes (stop, loop, continuous) and a single-video setting.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.domain.Branding

const val PLAYER_PLAYBACK_STOP = "stop"
const val PLAYER_PLAYBACK_LOOP = "loop"
const val PLAYER_PLAYBACK_CONTINUE = "continuous"

const val PLAYER_SINGLE_VIDEO = "single"

/**
 * The player configuration of Api.Player, read by Gson: property names are the JSON keys. Missing
 * flags read false and a missing start_volume reads 70, as in PlayerVO; continueWithPreview stays
 * null, which shows the countdown.
 */
@Parcelize
@Keep
data class Player(
    val id: Int? = null,
    val owner_id: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    val mobileWidth: String? = null,
    val mobileHeight: String? = null,
    val adOffset: Int = 0,
    val adFrequency: Int = 0,
    val start_volume: Int = 70,
    val ad_schedule_id: String? = null,
    val customPlayButton: String? = null,
    val jsonObject: String? = null,
    val afterPlaylistEnd: String? = null,
    val videoPlayback: String? = null,
    var playlistPlayback: String? = null,
    val autoplay: Boolean? = false,
    val autoplay_on_ad: Boolean? = false,
    val autoplay_wifi_only: Boolean? = false,
    val autohide_ad_controls: Boolean? = false,
    val dont_stack_midrolls: Boolean? = false,
    val autoplay_cc: Boolean? = false,
    val backfill_monetize: Boolean? = false,
    val monetize: Boolean? = false,
    val controls: Boolean? = false,
    val titleBar: Boolean? = false,
    val pip: Boolean? = false,
    val shuffle: Boolean? = false,
    val unmute_button: Boolean? = false,
    val fullscreen: Boolean? = false,
    val cogwheel: Boolean? = false,
    val shareScreen: Boolean? = false,
    val playlistScreen: Boolean? = false,
    val volume: Boolean? = false,
    val continueWithPreview: Boolean? = null,
    val force_muted: Boolean? = false,
    val branding: Branding? = null
) : Parcelable
