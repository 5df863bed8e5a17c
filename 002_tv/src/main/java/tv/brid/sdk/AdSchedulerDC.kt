/*
 * One scheduled ad break: video index, ad type, its tag list, and an optional slot and time.
 */
package tv.brid.sdk

import tv.brid.sdk.brid_network.domain.AdTagVO

internal data class AdSchedulerDC(
    val videoIndex: Int,
    val adType: Int,
    val adTagsList: List<AdTagVO>,
    val schedulePosition: Int? = null,
    val scheduleTime: Long? = null
)
