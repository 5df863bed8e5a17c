/*
 * Sends an analytics request for a path by calling the model `getModel(2)` returns and enqueuing
 * it with a new `AnalyticsResponse` handler.
 */
package tv.brid.sdk

import tv.brid.sdk.brid_network.network.AnalyticsResponse
import tv.brid.sdk.brid_network.network.NetworksModule

class AnalyticService(private val moduleContainer: NetworksModule) {
    private val debugUrl = "https://debug-endpoint.example/?p="

    fun sendAnalytics(path: String) {
        moduleContainer.getModel(2).sendAnalytics(path).enqueue(
            AnalyticsResponse()
        )
    }
}
