/*
 * Implements IRenditionProvider from an ExoPlayer's current manifest, offering an empty default
 * URL tagged "Auto" and reading the HLS variants when the loaded manifest is HLS.
 */
package tv.brid.sdk.engine

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist

internal class HlsRenditionProvider(val exoPlayer: ExoPlayer) : IRenditionProvider {


    override fun provideDefaultRenditionUrl(): String {
        return ""
    }

    override fun provideDefaultRenditionTag(): String {
        return "Auto"
    }

    @OptIn(UnstableApi::class)
    override fun provideRenditionsList(): Map<String, String> {
        // The player has no current manifest until one is loaded, so nothing is read before then.
        if (exoPlayer.currentManifest != null) {

            val manifest = exoPlayer.currentManifest
            // Only an HlsManifest carries the multivariant playlist whose variants describe the
            // renditions.
            if (manifest is HlsManifest) {
                val list: List<HlsMultivariantPlaylist.Variant> =
                    manifest.multivariantPlaylist.variants
                repeat(list.size){
                    list[it]
                }

            }
        }
        return mapOf()
    }


}
