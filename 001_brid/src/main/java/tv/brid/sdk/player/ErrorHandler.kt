package tv.brid.sdk.player

/**
 * Shows an error with a retry action, and removes it again.
 */
interface ErrorHandler {

    fun handleError(errorMessage: String?, action: () -> Unit)

    fun dismissHandler()
}
