/*
 * Holds one ad bid as immutable values, including its price, creative markup, advertiser domains
 * and size.
 */
package tv.brid.sdk.brid_network.domain

data class PrebidAdResponse (

    val id        : String,
    val impid     : String,
    val price     : Double,
    val adm       : String,
    val adid      : String,
    val adomain   : List<String>,
    val iurl      : String,
    val cid       : String,
    val crid      : String,
    val w         : Int,
    val h         : Int

)
