/*
 * Integer codes for the ad positions, reachable from Java through the AdScheduleKt class.
 */
@file:JvmName("AdScheduleKt")

package tv.brid.sdk.brid_network.domain

const val TYPE_PREROLL = 0
const val TYPE_MIDROLL = 1
const val TYPE_POSTROLL = 2
