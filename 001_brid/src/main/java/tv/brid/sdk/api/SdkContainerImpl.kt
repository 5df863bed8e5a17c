/*
 * Builds a lookup table of factory lambdas keyed by class simple name, each taking one optional
 * argument and returning a new SDK object. A caller looks up an entry and passes the argument that
 * entry casts to: Video, Uri, GetVideoConfig or GetLatestConfig. An argument of the wrong type
 * makes the `as` cast throw ClassCastException. One NetworkModuleProxy is shared: the
 * NetworksModule entry returns it, and AnalyticService is built on it.
 */
package tv.brid.sdk.api

import android.content.Context
import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import tv.brid.domain.Video
import tv.brid.sdk.AnalyticService
import tv.brid.sdk.Analytics
import tv.brid.sdk.brid_network.network.GetLatest
import tv.brid.sdk.brid_network.network.GetLatestConfig
import tv.brid.sdk.brid_network.network.GetVideo
import tv.brid.sdk.brid_network.network.GetVideoConfig
import tv.brid.sdk.brid_network.network.NetworkModuleProxy
import tv.brid.sdk.brid_network.network.NetworksModule
import tv.brid.sdk.player.action.ShareAction

class SdkContainerImpl(
    context: Context
) : SdkContainer() {

    /**
     * Every factory uses the application context, so no built object keeps the context passed to
     * the constructor.
     */
    private val mContext = context.applicationContext
    /**
     * This one instance is returned on every NetworksModule lookup, not a new one each time.
     */
    private val moduleContainer = NetworkModuleProxy()

    @OptIn(UnstableApi::class)
    override fun addMap(): Map<String, (Any?) -> Any> = mapOf(
        Analytics::class.java.simpleName to {
            Analytics()
        },
        ShareAction::class.java.simpleName to {
            ShareAction(context = mContext, it as Video)
        },
        ExoPlayer::class.java.simpleName to {
            val mediaSourceFactory = DefaultMediaSourceFactory(mContext)
            val renderersFactory = DefaultRenderersFactory(mContext)

            // Seek forward and seek back each jump 5000 ms, which is 5 seconds.
            ExoPlayer.Builder(mContext)
                .setMediaSourceFactory(mediaSourceFactory)
                .setSeekForwardIncrementMs(5000)
                .setSeekBackIncrementMs(5000)
                .setRenderersFactory(renderersFactory)
                .build()
        },
        MediaSource::class.java.simpleName to {
            // Redirects between http and https are followed.
            val dataSourceFactory = DefaultHttpDataSource.Factory()
                .setUserAgent("tv.brid.sdk/1.4.9 (Android; ExoPlayer)")
                .setAllowCrossProtocolRedirects(true)

            // The Uri is always loaded as HLS, whatever its extension.
            HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(it as Uri))
        },
        AnalyticService::class.java.simpleName to {
            AnalyticService(moduleContainer)
        },
        NetworksModule::class.java.simpleName to {
            moduleContainer
        },
        GetVideo::class.java.simpleName to {
            // The config object arrives as the lambda argument.
            GetVideo(it as GetVideoConfig)
        },
        GetLatest::class.java.simpleName to {
            GetLatest(it as GetLatestConfig)
        }
    )
}
