/*
 * Fetches one video's data. call() fills the video path from the config's player and video ids,
 * using the sdk-package container's model. It then enqueues a GeneralResponse tagged
 * API_GET_VIDEO_CALL that also carries the config's token.
 */
package tv.brid.network

import androidx.annotation.Keep
import tv.brid.sdk.brid_network.network.ApiCall
import tv.brid.sdk.brid_network.network.GeneralResponse
import tv.brid.sdk.brid_network.network.NetworkModuleContainer

@Keep
class GetVideo(private val getVideoConfig: GetVideoConfig) : ApiCall {

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        moduleContainer.getModel()
            .getVideoData(
                getVideoConfig.playerId,
                getVideoConfig.videoID
            )
            .enqueue(
                GeneralResponse(
                    getVideoConfig.callback,
                    GeneralResponse.API_GET_VIDEO_CALL,
                    getVideoConfig.token
                )
            )
    }

}
