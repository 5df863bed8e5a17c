/*
 * Declares one getModel method whose type argument defaults to null.
 */
package tv.brid.sdk.brid_network.network

interface NetworksModule {
    fun getModel(type: Int? = null): Model
}
