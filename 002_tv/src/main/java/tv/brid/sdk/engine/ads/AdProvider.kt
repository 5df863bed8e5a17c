/*
 * Chooses and dispatches ads for preroll, midroll and postroll breaks to an IAdProvider. Each
 * check method records the break type, optionally mixes backfill sources into the slots, and hands
 * the slots to a fresh BridAdChooser, whose first ad goes to iAdProvider.playAd. The player then
 * reports back through checkAdForParamsAfterCompleted or checkAdForParamsAfterError, which pull
 * the next ad from the same chooser or end the break with onAdsCompleted. Midroll breaks are built
 * from the due entries of adScheduleList via receive, and entries are removed from its front as
 * midroll ads finish or the chooser runs out after an error.
 */
package tv.brid.sdk.engine.ads

import tv.brid.domain.AdSource
import tv.brid.domain.Mobile
import tv.brid.sdk.Utils
import tv.brid.sdk.brid_network.domain.AdSlot
import tv.brid.sdk.brid_network.domain.AdTagVO
import tv.brid.sdk.brid_network.domain.PrebidData
import tv.brid.sdk.brid_network.domain.TYPE_MIDROLL
import tv.brid.sdk.brid_network.domain.TYPE_POSTROLL
import tv.brid.sdk.brid_network.domain.TYPE_PREROLL
import kotlin.random.Random

/**
 * partnerAdScheduleId is reported in place of adScheduleId for backfill ads, as an empty string
 * when null; backfillAds serve both as extra sources mixed into slots and as the whole list once
 * every slot has failed.
 */
class AdProvider(private val adScheduleId: String,
                 private val partnerAdScheduleId: String?,
                 private val iAdProvider: IAdProvider,
                 private val backfillMonetize: Boolean,
                 private val backfillAds: List<AdSource>?,
                 private val singleMidrollPlay: Boolean,
                 private val backfillSplit: Int) : ScheduleReceiver {
  /**
   * Number of slots in the current break, set only when backfillMonetize is on and -1 until then;
   * compared with errorsCount to detect that every slot failed.
   */
  var adsListSize = -1
  /**
   * Reset to 0 by prepareStrategy and set to -1 by a completed ad, so after a completion the count
   * must climb one higher before it equals adsListSize.
   */
  var errorsCount = 0

  /**
   * Stays -1 until a check method runs; afterwards it is one of the TYPE_ constants sent with
   * every playAd and onAdsCompleted call.
   */
  var currentAdType = -1
    private set
  private var adChooser: BridAdChooser? = null
  /**
   * Cleared by each check method and by the completion path, set by the error path; it is the flag
   * reported when a break ends.
   */
  private var errorStatus = false

  init {
    // Each new provider starts from a stopped ad player.
    iAdProvider.killAdPlayer()
  }

  /**
   * Empty input ends the break at once with errorStatus, which is false here; with two or more
   * slots the strategy runs even if some slots lost all their sources to the filter.
   */
  fun checkPrerollAds(adSlots: List<AdSlot>) {
    errorStatus = false
    val prerolls = ArrayList<AdSlot>()
    prerolls.addAll(adSlots)
    currentAdType = TYPE_PREROLL
    if (backfillMonetize) {
      appendBackfillToAdsList(prerolls)
    }
    when {
      prerolls.isNotEmpty() -> {
        // Sources without an ad or Prebid entry are dropped, so a lone slot can end up empty and is then completed
        // with the error flag set.
        val filteredPrerolls = prerolls.map { adSlot -> AdSlot(Mobile(adSlot.mobile.adSources.filter { it.ad != null || it.prebid != null })) }
        when {
        filteredPrerolls.size > 1 -> prepareStrategy(filteredPrerolls)
        filteredPrerolls.size == 1 ->  {
            if (filteredPrerolls[0].mobile.adSources.isNotEmpty()) {
              prepareStrategy(filteredPrerolls)
            } else {
              iAdProvider.onAdsCompleted(currentAdType, true)
            }
          }
          else -> iAdProvider.onAdsCompleted(currentAdType, true)
        }
      }
      else -> iAdProvider.onAdsCompleted(currentAdType, errorStatus)
    }
  }

  private fun appendBackfillToAdsList(adSlots: MutableList<AdSlot>) {
    // backfillSplit is the percentage of ad breaks whose slots get the backfill sources.
    if (Random.nextInt(100) >= backfillSplit) return
    val adSources = backfillAds
    // Draws run from 0 to 99, so a backfillSplit of 30 lets only draws 0 to 29 through; 0 never
    // appends and 100 always does. Slots with no sources are left without backfill, and the source
    // lists are replaced on the AdSlot objects passed in.
    adSlots
      .filter { it.mobile != null }
      .forEach {
        if (it.mobile.adSources.isNotEmpty()) {
          it.mobile.adSources = it.mobile.adSources + adSources!!
        }
    }
  }

  /**
   * Same flow as checkPrerollAds, including the filtering of sources that have neither an ad nor a
   * Prebid entry.
   */
  fun checkPostrollAds(currentTime: Long, adSlots: List<AdSlot>) {
    errorStatus = false
    val postrolls = ArrayList<AdSlot>()
    postrolls.addAll(adSlots)
    if (backfillMonetize) {
      appendBackfillToAdsList(postrolls)
    }

    currentAdType = TYPE_POSTROLL

    postrolls.takeIf { it.isNotEmpty() }?.let {
      val filteredPostrolls = it.map { adSlot -> AdSlot(Mobile(adSlot.mobile.adSources.filter { it.ad != null || it.prebid != null })) }
      when {
        filteredPostrolls.size > 1 -> prepareStrategy(filteredPostrolls)
        filteredPostrolls.size == 1 ->  {
          if (filteredPostrolls[0].mobile.adSources.isNotEmpty()) {
            prepareStrategy(filteredPostrolls)
          } else {
            iAdProvider.onAdsCompleted(TYPE_POSTROLL, true)
          }
        }
        else -> iAdProvider.onAdsCompleted(currentAdType, true)
      }
    } ?: iAdProvider.onAdsCompleted(currentAdType, errorStatus)
  }

  /**
   * Sizes the break for the all-failed backfill test and resets the failure count before the
   * chooser starts; the conditional yields ads.size either way, 0 for an empty list.
   */
  private fun prepareStrategy(ads: List<AdSlot>) {
    if (backfillMonetize) {
      adsListSize = if (ads.isNotEmpty()) ads.size else 0
      errorsCount = 0
    }
    provideAd(ads)
  }

  fun checkAdForParams(currentTime: Long) {
    Utils.log(javaClass, "checkAdForParams " + currentTime)
    errorStatus = false
    currentAdType = TYPE_MIDROLL
    // Entries with no scheduleTime count as time 0 and are therefore always due; every due entry
    // is handled, not just the first.
    val adsList = adScheduleList.filter { currentTime >= (it.scheduleTime ?: 0L) }

    if (adsList.isNotEmpty()) {
      val ads = ArrayList<AdSlot>()
      for (adSchedulerDC: AdSchedulerDC in adsList) {
        val adTagsList = adSchedulerDC.adTagsList
        val adSources = ArrayList<AdSource>()
        if (adTagsList.isNotEmpty()) {
          for (adTag in adTagsList) {
            // AdSlot tags are taken as they are, while AdTagVO tags are gathered; for example tags
            // [a, slot s, b] give ads [s, slot(a, b)].
            if (adTag is AdSlot) ads.add(adTag) else if (adTag is AdTagVO) {
              val adSource = AdSource(adTag)
              adSources.add(adSource)
            }
          }
          // The entry's tags make one slot, whose waterfall tries them in order.
          if (adSources.isNotEmpty()) {
            val mobile = Mobile(adSources)
            val adSlot = AdSlot(mobile)
            ads.add(adSlot)
          }
        }
      }
      // ads can be empty here when the due entries had no usable tags, and it is still passed on
      // to the chooser.
      prepareStrategy(ads)
    } else {
      iAdProvider.onAdsCompleted(currentAdType, errorStatus)
    }
  }

  fun checkAdForParamsSinglePlay(currentTime: Long) {
    Utils.log(javaClass, "checkAdForParams " + currentTime)
    errorStatus = false
    currentAdType = TYPE_MIDROLL
    val adsList = adScheduleList.filter { currentTime >= (it.scheduleTime ?: 0L) }

    if (adsList.isNotEmpty()) {
      val ads = ArrayList<AdSlot>()
      for (adSchedulerDC: AdSchedulerDC in adsList) {
        val adTagsList = adSchedulerDC.adTagsList
        val adSources = ArrayList<AdSource>()
        if (adTagsList.isNotEmpty()) {
          for (adTag in adTagsList) {
            if (adTag is AdSlot) ads.add(adTag) else if (adTag is AdTagVO) {
              val adSource = AdSource(adTag)
              adSources.add(adSource)
            }
          }
          // The entry's tags make one slot, whose waterfall tries them in order.
          if (adSources.isNotEmpty()) {
            val mobile = Mobile(adSources)
            val adSlot = AdSlot(mobile)
            ads.add(adSlot)
          }
        }
      }
      if (ads.isNotEmpty()) {
        // In single-play mode only the first built slot is played.
        prepareStrategy(arrayListOf(ads[0]))
      } else {
        // Finding nothing due or nothing buildable ends the break with the error flag true, unlike
        // checkAdForParams.
        iAdProvider.onAdsCompleted(currentAdType, true)
      }
    } else {
      iAdProvider.onAdsCompleted(currentAdType, true)
    }
  }

  /**
   * Unlike preroll and postroll, slots are not filtered for sources lacking an ad or Prebid entry
   * before the strategy runs.
   */
  fun checkMidrollAds(adSlots: List<AdSlot>) {
    Utils.log(javaClass, "checkMidrollAds " + adSlots)
    errorStatus = false
    val midrolls = ArrayList<AdSlot>()
    midrolls.addAll(adSlots)

    currentAdType = TYPE_MIDROLL
    if (backfillMonetize) {
      appendBackfillToAdsList(midrolls)
    }

    midrolls.takeIf { it.isNotEmpty() }
      ?.let {
        prepareStrategy(midrolls)
      }
      ?: iAdProvider.onAdsCompleted(currentAdType, errorStatus)
  }

  fun checkAdForParamsAfterError() {
    errorsCount++
    errorStatus = true

    // Once every scheduled ad has failed, fall back to the backfill ads
    if (backfillMonetize && errorsCount == adsListSize) {
      // Each backfill source becomes its own one-source slot, and provideAd replaces the chooser;
      // its guard then lets a backfill first ad play only while errorsCount is above 0.
      val result = backfillAds?.map { AdSlot(Mobile(listOf(it))) }
      result?.let {
        provideAd(result)
        return
      }
    }
    // The chooser's item is a triple: the ad object, then two values passed unchanged into
    // AdAnalyticDC.
    adChooser?.getNextAdAfterError()?.let {
      // An ad counts as backfill when it is one of the backfill sources' ad or Prebid entry.
      val backfillMode = backfillAds?.firstOrNull { v -> (v.ad ?: v.prebid) == it.first }
      iAdProvider.playAd(arrayListOf(it.first), AdAnalyticDC(
          currentAdType, (backfillMode != null), it.second,
        it.third, adId(it.first), if (backfillMode != null) partnerAdScheduleId ?: "" else adScheduleId
      ))
    }
        ?: run {
          if (currentAdType == TYPE_MIDROLL) {
            // When the chooser runs out after an error, the front midroll schedule entry is
            // dropped so the filter in checkAdForParams no longer finds it due.
            adScheduleList.removeFirstOrNull()
          }
          iAdProvider.onAdsCompleted(currentAdType, errorStatus)
    }
  }

  fun checkAdForParamsAfterCompleted() {
    // Set to -1 rather than 0, so a later error brings the count to 0 rather than 1.
    errorsCount = -1
    errorStatus = false
    if (currentAdType == TYPE_MIDROLL) {
      // Each finished midroll ad drops the front schedule entry, even when the chooser still has
      // more ads to play.
      adScheduleList.removeFirstOrNull()
    }

    adChooser?.getNextAdAfterCompletion()?.let {
      val backfillMode = backfillAds?.firstOrNull { v -> (v.ad ?: v.prebid) == it.first }
      iAdProvider.playAd(arrayListOf(it.first), AdAnalyticDC(
        currentAdType, (backfillMode != null), it.second,
        it.third, adId(it.first), if (backfillMode != null) partnerAdScheduleId ?: "" else adScheduleId
      ))
    }
        ?: run {
          iAdProvider.onAdsCompleted(currentAdType, errorStatus)
        }
  }

  private fun provideAd(adTags: List<AdSlot>) {
    // Every call builds a new chooser, so later next-ad and isThereNext calls work only on this
    // list.
    adChooser = BridAdChooser(adTags)
    adChooser?.getNextAd()?.let {
      val backfillMode = backfillAds?.firstOrNull { v -> (v.ad ?: v.prebid) == it.first }
      // Backfill ads are only played after at least one error
      if (backfillMode == null || errorsCount > 0) {
        iAdProvider.playAd(arrayListOf(it.first), AdAnalyticDC(
          currentAdType, (backfillMode != null), it.second,
          it.third, adId(it.first), if (backfillMode != null) partnerAdScheduleId ?: "" else adScheduleId
        ))
      }
    }
        ?: run {
          iAdProvider.onAdsCompleted(currentAdType, errorStatus)
        }
  }

  /** The chooser's item is an AdTagVO or a PrebidData. */
  private fun adId(ad: Any) = if (ad is AdTagVO) ad.id!! else (ad as PrebidData).id

  /**
   * Null until some break has created a chooser.
   */
  fun isThereNextPod() = adChooser?.checkIsThereNextAdAfterCompletion()

  fun isThereNextWaterfall() = adChooser?.checkIsThereNextAdAfterError()

  /**
   * singleMidrollPlay decides whether every due slot is queued or only the first one.
   */
  override fun receive(timePosition: Long, percentage: Int?) {
    if (!singleMidrollPlay) {
      checkAdForParams(timePosition)
    } else {
      checkAdForParamsSinglePlay(timePosition)
    }

  }
}
