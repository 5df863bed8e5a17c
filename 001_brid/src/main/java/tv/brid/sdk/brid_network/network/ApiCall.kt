package tv.brid.sdk.brid_network.network

/**
 * moduleContainer is a var so the container can be replaced before call().
 */
interface ApiCall {

    /**
     * Container that supplies the network model.
     */
    var moduleContainer: NetworkModuleContainer

    /**
     * Performs the API call.
     */
    fun call()
}
