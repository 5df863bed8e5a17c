/*
 * Shows an error overlay over the player view and removes it again. handleError first gives a view
 * of zero height a 16:9 height. It then builds an ErrorView with a black background, the error
 * icon and a retry button, and adds it to the player view's parent. The button dismisses the
 * overlay before running the caller's action. dismissHandler detaches the overlay only when it has
 * a parent.
 */
package tv.brid.sdk.player

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import tv.brid.sdk.ErrorButtonConfig
import tv.brid.sdk.ErrorView
import tv.brid.sdk.ErrorViewConfig

internal class NetworkParsingErrorHandler(val playerView: BridStyledPlayerView) : ErrorHandler {

    private var networkParsingErrorView: View? = null

    @RequiresApi(Build.VERSION_CODES.M)
    override fun handleError(errorMessage: String?, action: () -> Unit) {

        if (playerView.height == 0) {
            playerView.layoutParams.let { params ->
                params.height = playerView.width * 9 / 16
                playerView.layoutParams = params
            }
        }

        // Framework color and drawable resource ids
        networkParsingErrorView = object : ErrorView(
            playerView.context,
            ErrorViewConfig(
                android.R.color.black,
                null,
                ErrorButtonConfig(
                    true,
                    errorMessage ?: "Try again",
                    onErrorAction = {
                        dismissHandler()
                        action.invoke()
                    }),
                android.R.drawable.stat_notify_error
            )
        ) {

        }.create()
        // The overlay is added with the player view's own layout params, so it gets the same size
        // and placement rules in the parent.
        val bounds = playerView.layoutParams
        (playerView.parent as ViewGroup).addView(
            networkParsingErrorView,
            bounds
        )
    }

    override fun dismissHandler() {
        networkParsingErrorView?.apply {
            parent?.let { parent ->
                (parent as ViewGroup).removeView(networkParsingErrorView)
            }
        }
    }
}
