/*
 * Integer error codes for player failures, and an unchecked exception built from a code and a
 * message.
 */
package tv.brid.common

const val CODE_VIDEO_NOT_PRESENT = 2
const val CODE_TV_API_CALLED_FROM_MOBILE_DEVICE = 3
const val CODE_RESTRICTED_API = 4
const val CODE_NETWORK_PARSING_ERROR = 5


class BridPlayerException(val code: Int, message: String) : RuntimeException(message)
