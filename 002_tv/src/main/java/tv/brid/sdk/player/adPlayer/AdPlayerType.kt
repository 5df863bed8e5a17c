/*
 * Selects which implementation plays ads: the IMA player or the web player.
 */
package tv.brid.sdk.player.adPlayer

/**
 * Ad Player Type (Ima Player / Web Player)
 *
 */
enum class AdPlayerType {
    ImaPlayer,
    WebPlayer
}
