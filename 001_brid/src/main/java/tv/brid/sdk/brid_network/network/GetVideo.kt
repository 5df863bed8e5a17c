/*
 * Fetches one video's data for a player: call() asks the container's model for the video JSON and
 * enqueues it with a GeneralResponse tagged as a get-video call.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal class GetVideo(private val getVideoConfig: GetVideoConfig) : ApiCall {

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        moduleContainer.getModel(null).getVideoData(getVideoConfig.playerId, getVideoConfig.videoID).enqueue(
            GeneralResponse(getVideoConfig.callback, GeneralResponse.API_GET_VIDEO_CALL, getVideoConfig.token)
        )
    }
}
