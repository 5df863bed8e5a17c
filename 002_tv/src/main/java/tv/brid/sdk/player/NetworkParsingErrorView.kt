/*
 * An ErrorView built from the given config, where a null context throws.
 */
package tv.brid.sdk.player

import android.content.Context

import tv.brid.sdk.ErrorView
import tv.brid.sdk.ErrorViewConfig

internal class NetworkParsingErrorView(config: ErrorViewConfig, context: Context?) : ErrorView(context!!, config)
