/*
 * Holds one ad's type, partner flag, positions, source and schedule identifier.
 */
package tv.brid.sdk.engine.ads

data class AdAnalyticDC (val adType: Int, var isPartnerAd: Boolean, val adPosition: Int ,
                         val adWaterfallPosition: Int, val adSourceId: Int, val adScheduleId: String)
