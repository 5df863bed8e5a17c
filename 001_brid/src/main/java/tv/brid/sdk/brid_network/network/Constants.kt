package tv.brid.sdk.brid_network.network

class Constants {

    companion object {
        /**
         * Retrofit requires a base URL ending in a slash; the path constants likewise end with
         * one.
         */
        const val BASE_URL = "https://services.video-platform.example/services/get/"
        const val BASE_URL_FOR_ANALYTICS = "https://stats-dev.video-platform.example/"
        const val VIDEO_PATH = "video/"
        const val LATEST_PATH="latest/"
        const val CHANNEL_PATH="channel/"
        const val PLAYLIST_PATH="playlist/"
        const val TAG_PATH="tag/"
        const val GPS_POSITION= "https://api.clarifyip.com/?key=YOUR_API_KEYapp=1"
        const val CONFIG_PATH= "config/"
    }

}
