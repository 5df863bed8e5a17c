/*
 * Supplies the default rendition tag and URL, and the rendition list, for a video.
 */
package tv.brid.sdk.engine

interface IRenditionProvider {
    fun provideDefaultRenditionUrl(): String
    fun provideDefaultRenditionTag(): String
    fun provideRenditionsList(): Map<String, String>
}
