/*
 * Error type for player failures, carrying a numeric code alongside the message.
 */
package tv.brid.sdk.shared

class BridPlayerException(val code: Int, message: String) : RuntimeException(message)
