/*
 * Forwards every getModel call to a NetworkModuleContainer that it creates and owns.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
class NetworkModuleProxy : NetworksModule {
    private val networkModuleContainer = NetworkModuleContainer()

    override fun getModel(type: Int?): Model = networkModuleContainer.getModel(type)
}
