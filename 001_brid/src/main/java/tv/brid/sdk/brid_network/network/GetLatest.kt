/*
 * Requests the latest playlist for the configured player and sends the reply to that config's
 * callback, tagged as a latest call.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
class GetLatest(private val getLatestConfig: GetLatestConfig) : ApiCall {
    override var moduleContainer: NetworkModuleContainer= NetworkModuleContainer()

    override fun call() {
        // Passes the fixed values 1 and 25. No token is given, so onResult receives null.
        moduleContainer.getModel(null).getLatestPlaylistData(getLatestConfig.playerId,1,25).enqueue(GeneralResponse(getLatestConfig.callback, GeneralResponse.API_GET_LATEST_CALL))
    }
}
