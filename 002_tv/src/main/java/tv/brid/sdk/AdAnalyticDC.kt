/*
 * Immutable analytics record for one ad play: its type, partner flag, break and waterfall
 * positions, and ad id.
 */
package tv.brid.sdk

data class AdAnalyticDC(val adType: Int, val isPartnerAd: Boolean = false, val adPosition: Int, val adWaterfallPosition: Int, val adId: Int)
