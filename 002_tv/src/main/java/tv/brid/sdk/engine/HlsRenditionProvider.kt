/*
 * A rendition provider for HLS content, where adaptive bitrate picks the track. It always reports
 * "Auto" as the default tag and an empty default URL. provideRenditionsList ends by returning an
 * empty map, so the player has no fixed rendition list from this provider.
 */
package tv.brid.sdk.engine

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.hls.HlsManifest

class HlsRenditionProvider(val exoPlayer: ExoPlayer) : IRenditionProvider {
    override fun provideDefaultRenditionUrl(): String {
        return ""
    }

    override fun provideDefaultRenditionTag(): String {
        return "Auto" //TODO save in resources
    }

    override fun provideRenditionsList(): Map<String, String> {
        exoPlayer.currentManifest?.run {
            if (this is HlsManifest) {
                for (i in 0 until (multivariantPlaylist.variants.size)) {
                    val variant = multivariantPlaylist.variants[i]
                }
            }
        }

        return emptyMap()
    }
}
