package tv.brid.sdk.player.action

import android.content.Context
import android.content.Intent
import tv.brid.domain.Video
import tv.brid.sdk.R

/**
 * Opens the share chooser for the video, with its name as the subject and its share link as the
 * text, like the share button. The link carries only the video id, as no player id is known here.
 * The context may be the application's, so the chooser starts in a new task.
 */
class ShareAction(private val context: Context, private val video: Video) : Action {

    override fun perform() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, video.name)
        intent.putExtra(Intent.EXTRA_TEXT, "https://share.example/" + video.id + "/#cp")
        val chooser = Intent.createChooser(intent, context.getString(R.string.share_video))
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
