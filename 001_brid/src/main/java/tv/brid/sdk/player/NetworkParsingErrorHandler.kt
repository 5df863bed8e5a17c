/*
 * Shows an error panel with a retry button over the player by adding it to the player's parent,
 * and removes it again when dismissed or when the button is pressed.
 */
package tv.brid.sdk.player

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.annotation.RequiresApi
import androidx.media3.common.util.UnstableApi
import tv.brid.sdk.ErrorButtonConfig
import tv.brid.sdk.ErrorViewConfig

@OptIn(UnstableApi::class)
class NetworkParsingErrorHandler(val playerView: BridStyledPlayerView) : ErrorHandler {

    private var networkParsingErrorView: View? = null

    @RequiresApi(Build.VERSION_CODES.M)
    override fun handleError(errorMessage: String?, action: () -> Unit) {
        // A player laid out with zero height gets a 16:9 height from its width, so the panel,
        // which reuses these params, is visible; a width of 1080 gives 1080 * 9 / 16 = 607 after
        // integer division.
        if (playerView.height == 0) {
            val playerViewParams = playerView.layoutParams
            playerViewParams.height = (playerView.width * 9 / 16)
            playerView.layoutParams = playerViewParams
        }

        // The panel is removed before the caller's action runs, so a retry starts with the player
        // uncovered.
        val onErrorAction: () -> Unit = {
            dismissHandler()
            action.invoke()
        }
        val config = ErrorViewConfig(
            backgroundColor = android.R.color.black,
            backgroundImage = null,
            errorButtonConfig = ErrorButtonConfig(
                isRounded = true,
                btnText = errorMessage ?: "Try again",
                action = onErrorAction
            ),
            icon = android.R.drawable.stat_notify_error
        )
        networkParsingErrorView =
             NetworkParsingErrorView(config, playerView.context).create()
        val layoutParams = playerView.layoutParams
        (playerView.parent as ViewGroup).addView(networkParsingErrorView, layoutParams)

    }

    override fun dismissHandler() {
        // Checking the parent makes dismissal do nothing when no panel is attached.
        if (networkParsingErrorView?.parent != null) {
            (networkParsingErrorView!!.parent as ViewGroup).removeView(networkParsingErrorView)
        }
    }

}
