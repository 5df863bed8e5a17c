/*
 * Unchecked exception that pairs a numeric error code with its message and is open for
 * subclassing.
 */
package tv.brid.sdk.engine

internal open class BridPlayerException(
        val code: Int,
        message: String
) : RuntimeException(message)
