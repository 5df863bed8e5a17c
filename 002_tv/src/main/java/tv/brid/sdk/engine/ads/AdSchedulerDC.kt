/*
 * Holds one ad break: its ad tags, list position and time.
 */
package tv.brid.sdk.engine.ads

import tv.brid.domain.AdTagVO

data class AdSchedulerDC(val videoIndex: Int, val adType: Int, val adTagsList : List<AdTagVO> ,
                         val schedulePosition: Int? = null, val scheduleTime: Long? = null)
