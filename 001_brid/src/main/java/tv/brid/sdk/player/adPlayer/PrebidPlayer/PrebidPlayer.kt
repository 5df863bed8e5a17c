package tv.brid.sdk.player.adPlayer.PrebidPlayer

import android.content.ContentValues.TAG
import android.util.Log

import androidx.media3.common.util.UnstableApi

import com.google.gson.Gson

import org.prebid.mobile.AdSize
import org.prebid.mobile.Host
import org.prebid.mobile.InStreamVideoAdUnit
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.ResultCode
import org.prebid.mobile.Signals
import org.prebid.mobile.Util
import org.prebid.mobile.VideoParameters
import org.prebid.mobile.api.data.BidInfo
import org.prebid.mobile.api.data.InitializationStatus
import org.prebid.mobile.rendering.listeners.SdkInitializationListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import tv.brid.sdk.brid_network.domain.MediaTypes
import tv.brid.sdk.brid_network.domain.PrebidAdResponse
import tv.brid.sdk.brid_network.domain.PrebidData
import tv.brid.sdk.brid_network.network.Constants
import tv.brid.sdk.brid_network.network.PrebidAdService
import tv.brid.sdk.player.BridStyledPlayerView
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer

/**
 * Runs a Prebid auction for one in-stream video slot and passes the result to imaPlayer, either as
 * inline VAST from the cache (mediation 0) or as a GAM ad tag (mediation 1); most failure paths
 * end in imaPlayer.onAdAfterError().
 */
@UnstableApi
class PrebidPlayer(
    private val playerView: BridStyledPlayerView,
    private val prebidData: PrebidData?,
    private val imaPlayer: ImaPlayer
) {
    private lateinit var adUnit: InStreamVideoAdUnit
    /**
     * Stays -1 until createVideoAd reads mediationLayer; any value other than 0 or 1 is treated as
     * a Prebid error.
     */
    private var mediationLayer = -1
    private var gamAdUnit: String = ""
    private var listener: SdkInitializationListener? = null

    //initialize prebid server
    init {
        // setupPrebid must not touch prebidAdService directly: its lazy delegate is declared below
        // this block and is not yet assigned while init runs.
        setupPrebid()
    }

    private val prebidAdService: PrebidAdService by lazy {
        Retrofit.Builder()
            .baseUrl(Constants.hosts("https://pbc.adserver.example/")) // Base URL
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PrebidAdService::class.java)
    }

    private fun setupPrebid() {
        // SUCCEEDED and the server status warning (the SDK still works) request an ad; an error
        // falls back through onPrebidError.
        listener = SdkInitializationListener { status ->
            if (status == InitializationStatus.SUCCEEDED) {
                Log.d(TAG, "SDK initialized successfully!")
                // Safe to request ads
                createVideoAd(prebidData)
            } else if (status == InitializationStatus.SERVER_STATUS_WARNING) {
                Log.e(
                    TAG,
                    "Prebid Server status checking failed: $status\n${status.description}"
                )
                createVideoAd(prebidData)
            } else {
                Log.e(TAG, "SDK initialization error: $status\n${status.description}")
                onPrebidError()
            }
        }

        // These global settings are applied on every construction, before initializeSdk, so the
        // first initialization already sees the account and host.
        PrebidMobile.setLogLevel(PrebidMobile.LogLevel.DEBUG)
        PrebidMobile.setPrebidServerAccountId(PREBID_SERVER_ACCOUNT_ID)
        PrebidMobile.setPrebidServerHost(Host.createCustomHost(PREBID_SERVER_HOST_URL))
        PrebidMobile.setIncludeBidderKeysFlag(true)
        PrebidMobile.setIncludeWinnersFlag(true)
        // Initialization is process-wide; once it has happened the listener is not passed again,
        // so the ad is requested right away.
        if (!PrebidMobile.isSdkInitialized()) {
            PrebidMobile.initializeSdk(playerView.context, listener)
        } else {
            createVideoAd(prebidData)
        }
    }

    /**
     * Throws NullPointerException when prebidData or its mobile block is null. The first bid from
     * "targetvideo" or "brid" supplies the config id.
     */
    fun createVideoAd(prebidData: PrebidData?) {
        // Find a bidder with "targetvideo" or "brid" and take its placement id as the config id
        val configId = prebidData?.mobile!!.bids.find { bid ->
            bid.bidder == TARGET_VIDEO_BIDDER || bid.bidder == BRID_VIDEO_BIDDER
        }?.params?.placementId
        this.mediationLayer = prebidData!!.mediationLayer
        this.gamAdUnit = prebidData.mobile!!.iu

        // With no matching bidder or no placementId, no auction runs and the player falls back at
        // once.
        if (configId != null) {
            // 640x480 matches the AdSize used for the GAM tag in prepareAdVideoForGam.
            adUnit = InStreamVideoAdUnit(
                configId,
                640,
                480
            )
            // Set video parameters.
            adUnit.setVideoParameters(configureVideoParameters(prebidData.mobile!!.mediaTypes))
            // Fetch bids.
            adUnit.fetchDemand { bidInfo ->
                when (bidInfo.resultCode) {
                    ResultCode.SUCCESS -> {
                        // targetingKeywords is asserted non-null; an empty map counts as a failed
                        // auction.
                        if (bidInfo.targetingKeywords!!.size > 0) {
                            if (mediationLayer == 0) { //0 -> Prebid cache / 1 -> GAM
                                this.prepareAdVideo(bidInfo)
                            } else if (mediationLayer == 1) {
                                this.prepareAdVideoForGam(bidInfo)
                            } else {
                                onPrebidError()
                            }
                        } else {
                            onPrebidError()
                        }
                    }

                    ResultCode.NO_BIDS -> {
                        Log.e(
                            "PREBID",
                            "There is no available bids: " + bidInfo.resultCode
                        )
                        onPrebidError()
                    }

                    ResultCode.TIMEOUT -> {
                        Log.e("PREBID", "Request timeout: " + bidInfo.resultCode)
                        onPrebidError()
                    }

                    ResultCode.INVALID_SIZE -> {
                        Log.e("PREBID", "Invalid size: " + bidInfo.resultCode)
                        onPrebidError()
                    }

                    ResultCode.INVALID_CONFIG_ID -> {
                        Log.e("PREBID", "Invalid config ID: " + bidInfo.resultCode)
                        onPrebidError()
                    }

                    ResultCode.INVALID_ACCOUNT_ID -> {
                        Log.e("PREBID", "Invalid account ID: " + bidInfo.resultCode)
                        onPrebidError()
                    }

                    ResultCode.INVALID_AD_OBJECT -> {
                        Log.e("PREBID", "Invalid AD object: " + bidInfo.resultCode)
                        onPrebidError()
                    }

                    else -> {
                        Log.e("PREBID", "Error Prebid Server ->  " + bidInfo.resultCode)
                        onPrebidError()
                    }
                }
            }
        } else {
            onPrebidError()
        }
    }


    //Prepare and set ad to the player
    private fun prepareAdVideo(bidInfo: BidInfo) {
        val hbCacheId: String? = getWinningCacheId(bidInfo.targetingKeywords)
        this.fetchAdFromServer("$TARGET_VIDEO_PREBID_SERVER$hbCacheId")
    }


    private fun prepareAdVideoForGam(bidInfo: BidInfo) {
        val adUnitFormats = HashSet<AdSize>()
        adUnitFormats.add(AdSize(640, 480))

        val targetingKeywords = bidInfo.targetingKeywords
        // Throws when no key starts with "hb_pb_".
        val highestBidder = getHighestBidder(bidInfo.targetingKeywords)!!

        imaPlayer.requestImaAd(
            Util.generateInstreamUriForGam(
                gamAdUnit,
                adUnitFormats,
                extractAndMapValues(targetingKeywords, highestBidder)
            )
        )
    }

    private fun playPrebidAd(prebidAdResponse: PrebidAdResponse) {
        // The VAST XML from adm is handed to IMA as a data URI instead of a fetchable tag URL.
        val dataUriPrefix = "data:text/xml;charset=utf-8,"
        val adVastTag = "$dataUriPrefix${prebidAdResponse.adm}"
        imaPlayer.setAdRequest(adVastTag)
    }

    private fun onPrebidError() {
        imaPlayer.onAdAfterError()
    }

    private fun configureVideoParameters(mediaTypes: MediaTypes): VideoParameters {
        val videoParams = VideoParameters(mediaTypes.mimes)

        // Set video placement
        if (Integer.valueOf(mediaTypes.placement).equals("instream")) {
            videoParams.placement = Signals.Placement.InStream
        }

        // Set API frameworks
        val apiList = mediaTypes.api.map { api ->
            when (api) {
                1 -> Signals.Api.VPAID_1
                2 -> Signals.Api.VPAID_2
                3 -> Signals.Api.MRAID_1
                4 -> Signals.Api.ORMMA
                5 -> Signals.Api.MRAID_2
                6 -> Signals.Api.MRAID_3
                else -> null
            }
        }.filterNotNull()

        videoParams.api = apiList

        // Bitrate limits are fixed at 300 to 1500 and are not taken from mediaTypes.
        videoParams.maxBitrate = 1500
        videoParams.minBitrate = 300
        videoParams.maxDuration = mediaTypes.maxduration
        videoParams.minDuration = mediaTypes.minduration

        // Set Start Delay
        videoParams.startDelay = Signals.StartDelay(mediaTypes.startdelay)
        videoParams.placement = Signals.Placement(mediaTypes.placement)

        // Set other video parameters
        videoParams.playbackMethod =
            listOf(Signals.PlaybackMethod(mediaTypes.playbackMethod[0]))

        videoParams.playbackMethod =
            listOf(Signals.PlaybackMethod.AutoPlaySoundOn)

        // Set protocols
        val protocolList = mediaTypes.protocols.map { protocol ->
            when (protocol) {
                1 -> Signals.Protocols.VAST_1_0
                2 -> Signals.Protocols.VAST_2_0
                3 -> Signals.Protocols.VAST_3_0
                4 -> Signals.Protocols.VAST_1_0_Wrapper
                6 -> Signals.Protocols.VAST_2_0_Wrapper
                7 -> Signals.Protocols.VAST_3_0_Wrapper
                8 -> Signals.Protocols.VAST_4_0_Wrapper
                else -> null
            }
        }.filterNotNull()

        videoParams.protocols = protocolList

        return videoParams
    }

    /**
     * Extracts the winning cache ID from targeting keywords based on the highest bid (`hb_pb`).
     *
     * @param keywords The map of targeting keywords returned from the SDK.
     * @return The winning `uuid` (cache ID) or `null` if no valid bid exists.
     */
    private fun getWinningCacheId(keywords: Map<String, String>?): String? {
        // Highest numeric hb_pb_{bidder} value wins (the winner's plain hb_pb names no bidder),
        // with unparseable values counting as 0.0. Example:
        // {hb_pb_brid=2.50, hb_pb_targetvideo=3.10, hb_cache_id_targetvideo=abc} selects
        // "targetvideo" and returns "abc". Throws on a null map and returns null on an empty one.
        val winningBidKey = keywords!!.entries
            .filter { it.key.startsWith("hb_pb_") }
            .maxByOrNull { it.value.toDoubleOrNull() ?: 0.0 }
            ?.key
            ?.replace("hb_pb_", "")

        return winningBidKey?.let { keywords["hb_cache_id_$it"] }
    }

    /**
     * Finds the bidder with the highest bid (`hb_pb`) in the targeting keywords.
     *
     * @param keywords The map of targeting keywords returned from the SDK.
     * @return The bidder name taken from the winning `hb_pb_` key, or `null` if no valid bid exists.
     */
    private fun getHighestBidder(keywords: Map<String, String>?): String? {
        // Uses the same selection rule as getWinningCacheId, so both agree on the winning bidder.
        return keywords!!.entries
            .filter { it.key.startsWith("hb_pb_") }
            .maxByOrNull { it.value.toDoubleOrNull() ?: 0.0 }
            ?.key
            ?.replace("hb_pb_", "")
    }

    /**
     * Fetches an ad from the Prebid cache server using the dynamically generated ad URL
     */
    private fun fetchAdFromServer(adUrl: String) {
        // Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread.
        prebidAdService.fetchAd(adUrl)
            .enqueue(object : Callback<PrebidAdResponse> {
                override fun onResponse(
                    call: Call<PrebidAdResponse>,
                    response: Response<PrebidAdResponse>
                ) {
                    Log.d("API_RESPONSE", Gson().toJson(response.body()))
                    // A successful response with a null body plays nothing and does not call
                    // onPrebidError.
                    if (response.isSuccessful) {
                        response.body()?.let {
                            playPrebidAd(it)
                        }
                    } else {
                        Log.e(TAG, "Server error: ${response.code()}")
                        onPrebidError()
                    }
                }

                override fun onFailure(call: Call<PrebidAdResponse>, t: Throwable) {
                    Log.e(TAG, "Error fetching ad: ${t.message}")
                    onPrebidError()
                }
            })
    }

    /**
     * Extracts values for standard Prebid keys suffixed with the selected bidder, filling missing ones with "N/A",
     * and hardcoding `hb_bidder` to "targetvideo".
     *
     * @param inputMap The original map containing Prebid-related key-value pairs.
     * @param selectedBidder The bidder suffix appended to each key.
     * @return A new map with requested keys, missing values set to "N/A", and `hb_bidder` hardcoded.
     */
    private fun extractAndMapValues(inputMap: Map<String, String>?, selectedBidder: String): HashMap<String, String> {
        val desiredKeys = listOf("hb_size", "hb_uuid", "hb_bidder", "hb_format", "hb_env", "hb_deal", "hb_cache_id", "hb_pb")

        // Example: with selectedBidder "brid", hb_size is read from hb_size_brid, and a missing key
        // gives "N/A"; hb_bidder is always "targetvideo".
        return desiredKeys.associateWithTo(HashMap()) { key ->
            if (key == "hb_bidder") {
                TARGET_VIDEO_BIDDER
            } else {
                val dynamicKey = "${key}_$selectedBidder"
                inputMap?.get(dynamicKey) ?: "N/A"
            }
        }
    }
}

const val PREBID_SERVER_ACCOUNT_ID = "999"
val PREBID_SERVER_HOST_URL get() = Constants.hosts("https://pbs.adserver.example/openrtb2/auction")
const val TARGET_VIDEO_BIDDER = "targetvideo"
const val BRID_VIDEO_BIDDER = "brid"
val TARGET_VIDEO_PREBID_SERVER get() = Constants.hosts("https://pbc.adserver.example/cache?uuid=")
