/*
 * Supplies a Model; calls that omit type pass null to implementations.
 */
package tv.brid.network

interface NetworksModule {
    fun getModel(type: Int? = null) : Model
}
