/*
 * Queues a player config request for one player id and routes the reply through GeneralResponse,
 * tagged with the player-config code.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
class GetPlayersConfig(
    private val playerId: Int?,
    private val callback: FetchData?
) : ApiCall {

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        // A null player id is sent as 0.
        moduleContainer.getModel(null).getConfigData(playerId ?: 0)
            .enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_PLAYER_CONFIG))
    }

}
