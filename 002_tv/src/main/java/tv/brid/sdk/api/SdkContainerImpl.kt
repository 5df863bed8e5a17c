/*
 * The SDK's concrete factory table, keyed by each class's simple name. Most entries build a new
 * object per lookup. The NetworksModule entry returns the one NetworkModuleProxy field each time,
 * so every AnalyticService built here shares that proxy. Entries that read `it` need a matching
 * argument.
 */
package tv.brid.sdk.api

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import tv.brid.domain.Video
import tv.brid.network.GetVideo
import tv.brid.network.GetVideoConfig
import tv.brid.network.NetworkModuleProxy
import tv.brid.network.NetworksModule
import tv.brid.sdk.AnalyticService
import tv.brid.sdk.Analytics
import tv.brid.sdk.player.action.ShareAction

class SdkContainerImpl(context: Context) : SdkContainer() {

    /**
     * The application context is used so that the player, data sources and share actions created
     * here do not hold on to a shorter-lived context.
     */
    private val mContext = context.applicationContext

    /**
     * A single instance per container. Both the NetworksModule entry and every AnalyticService
     * built here get this same object.
     */
    private val moduleContainer = NetworkModuleProxy()

    override fun addMap(): Map<String, (args: Any?) -> Any> = mapOf(
        Analytics::class.java.simpleName to { Analytics() },
        ShareAction::class.java.simpleName to { ShareAction(mContext, it as Video) },
        ExoPlayer::class.java.simpleName to {
            // Seek forward and back both move 5000 ms. Decoder fallback is enabled, so the
            // renderers can try another decoder when the first one fails to initialise.
            ExoPlayer.Builder(mContext)
                .setMediaSourceFactory(DefaultMediaSourceFactory(mContext))
                .setSeekForwardIncrementMs(5000)
                .setSeekBackIncrementMs(5000)
                .setRenderersFactory(
                    DefaultRenderersFactory(mContext).apply {
                        setEnableDecoderFallback(true)
                    })
                .build()
        },
        MediaSource::class.java.simpleName to {
            // The argument must be a Uri. Any other value, or null, makes the cast throw. The
            // source is always built as HLS over plain HTTP, whatever the Uri points to.
            HlsMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri(it as Uri))
        },
        AnalyticService::class.java.simpleName to { AnalyticService(moduleContainer) },
        NetworksModule::class.java.simpleName to { moduleContainer },
        GetVideo::class.java.simpleName to { GetVideo(it as GetVideoConfig) },
    )
}
