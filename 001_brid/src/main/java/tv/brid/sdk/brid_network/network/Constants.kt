package tv.brid.sdk.brid_network.network

class Constants {

    companion object {
        /**
         * Retrofit requires a base URL ending in a slash; the path constants likewise end with
         * one.
         */
        @JvmStatic val BASE_URL get() = hosts("https://services.player.example/services/get/")
        @JvmStatic val BASE_URL_FOR_ANALYTICS get() = hosts("https://stats-dev.player.example/")
        const val VIDEO_PATH = "video/"
        const val LATEST_PATH="latest/"
        const val CHANNEL_PATH="channel/"
        const val PLAYLIST_PATH="playlist/"
        const val TAG_PATH="tag/"
        const val GPS_POSITION= "https://api.clarifyip.com/?key=YOUR_API_KEYapp=1"
        const val CONFIG_PATH= "config/"

        /**
         * The one setting that points the code's hosts at another machine: the system property
         * brid.hosts (e.g. "http://127.0.0.1:8080/"), read at each use. When it is set, it
         * replaces the scheme and host of [url]; unset, [url] is returned as it is.
         */
        @JvmStatic
        fun hosts(url: String): String =
            System.getProperty("brid.hosts")?.let { url.replaceFirst(Regex("^https?://[^/]+/"), it) } ?: url
    }

}
