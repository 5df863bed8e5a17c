/*
 * Forwards every getModel call, with its type, to one NetworkModuleContainer created when the
 * proxy is constructed.
 */
package tv.brid.network

import androidx.annotation.Keep

@Keep
class NetworkModuleProxy : NetworksModule {

    private val networkModuleContainer : NetworkModuleContainer

    init {
        networkModuleContainer = NetworkModuleContainer()
    }

    override fun getModel(type: Int?) : Model {
        return networkModuleContainer.getModel(type)
    }

}
