/*
 * Drives the home bot feed. It rebuilds a paging flow on each refresh from the cursor saved in
 * HomeRepo, tracks exposures and clicks linked by per-bot show ids, runs the one-time slide-guide
 * card check, and reports Adjust attribution. Exposures move the cursor forward: onExposureBot
 * saves the visible bot's ids and score, and the next refresh starts HomeListDataSource from them.
 * The slide-guide check runs only after setScreenVisible(true), and visibility plus the guide
 * result set MemoryCache.shouldDelayXmasPopup. The attribution poll starts in init and lives in
 * viewModelScope.
 */
package com.norlenex.ai.compose.home.data

import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.mobile.logger.AppLogger
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.festival.XmasConfig
import com.norlenex.ai.compose.home.data.source.HomeListDataSource
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.bot.BotListType
import com.norlenex.ai.network.model.login.AdjustAttributionRequest
import com.norlenex.ai.network.model.track.ApiEvent
import com.norlenex.ai.network.model.track.ApiTrackType
import com.norlenex.ai.network.model.track.EntrySource
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.TrackerDestination
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlin.coroutines.resume
import java.util.UUID

private const val ADJUST_ATTR_POLL_INTERVAL_MS = 10_000L

private const val ADJUST_ATTR_POLL_DURATION_MS = 60_000L

private const val HOME_EXPOSURE_SOURCE_JSON_LOG_LIMIT = 8_000

/**
 * Builds a one-line diagnostic for a card whose bot id is blank and logs it with an
 * IllegalStateException made from the same text. The source JSON is cut to its first 8,000
 * characters, and a blank value shows as "unavailable".
 */
internal fun BotModel.reportBlankHomeExposureBotId(position: Int, combinedBotId: String?) {
    val sourceJson = networkSourceJson.ifBlank { "unavailable" }
        .take(HOME_EXPOSURE_SOURCE_JSON_LOG_LIMIT)
    val warningMessage = buildString {
        append("Home exposure botId is blank, combinedBotId=")
        append(combinedBotId)
        append(", id=")
        append(id)
        append(", position=")
        append(position)
        append(", requestType=")
        append(requestType)
        append(", characterName=")
        append(characterName)
        append(", sourceJson=")
        append(sourceJson)
    }
    AppLogger.e(
        "HomeVM",
        IllegalStateException(warningMessage)
    ) { warningMessage }
}

class HomeVM(
    private val userGateway: UserGateway,
    private val appGateway: AppGateway,
    private val appTracker: AppTracker,
    private val tracker: Tracker,
    internal val homeRepo: HomeRepo,
    private val configGateway: ConfigGateway
) : ViewModel() {

    /**
     * Read by loadNeedShowSlideCard when its server answer arrives, so the popup delay reflects
     * visibility at that moment.
     */
    private var screenVisible = false
    /**
     * Ensures the slide-guide check runs at most once per ViewModel, on the first time the screen
     * becomes visible.
     */
    private var slideGuideRequested = false

    private val _refresh = MutableStateFlow(EmitTrigger())
    private val _initialPage = MutableStateFlow(0)
    val initialPage: StateFlow<Int> = _initialPage.asStateFlow()

    val isVip: StateFlow<Boolean> = userGateway.userFlow.map { it?.isVip ?: false }
        .stateIn(viewModelScope, SharingStarted.Lazily, false)

    /**
     * Emits once: it takes the first Xmas config that decodes, and null entries or bad JSON are
     * caught by runCatching and skipped. The value is true only when switchOn is true. Because of
     * SharingStarted.Lazily it reads false until something collects it.
     */
    val isXmasEvent: StateFlow<Boolean> = flow {
        val configs = configGateway.getConfigs(ConfigConstants.TypeXmasConfig)
        val configModel = configs.firstNotNullOfOrNull {
            runCatching {
                globalJson.decodeFromString(XmasConfig.serializer(), it!!.jsonString)
            }.getOrNull()
        }
        emit(configModel?.switchOn == true)
    }.stateIn(viewModelScope, SharingStarted.Lazily, false)
    // 检查是否需要显示Slide到下一个角色的引导卡片
    private val _needShowSlideCard = MutableStateFlow(false)
    val networkEnterDialogModel: StateFlow<Boolean> = _needShowSlideCard.asStateFlow()

    // 当前可见的botId
    private val _currentVisibleBotId = MutableStateFlow<String?>(null)
    val currentVisibleBotId: StateFlow<String?> = _currentVisibleBotId.asStateFlow()

    val chatListFlow: Flow<PagingData<BotModel>> = _refresh
        .map {
            // Each refresh reads the saved cursor and builds a source factory from it, and
            // flatMapLatest drops the previous Pager.
            val lastBotId = homeRepo.getLastBotId()
            val lastMaxId = homeRepo.getLastMaxId()
            val lastHomeBotScore = homeRepo.getLastHomeBotScore()
            // The factory captures the cursor read for this refresh, so any PagingSource the Pager
            // rebuilds before the next refresh starts from the same saved values, not newer ones.
            val sourceFactory = {
                HomeListDataSource(
                    ApiService.getInstance(),
                    lastBotId,
                    lastMaxId,
                    lastHomeBotScore
                )
            }
            sourceFactory
        }
        .flatMapLatest { sourceFactory ->
            Pager(
                config = PagingConfig(
                    pageSize = 10,
                    initialLoadSize = 10
                ),
                pagingSourceFactory = sourceFactory
            ).flow
        }
        .cachedIn(viewModelScope)

    /**
     * Maps each combined bot id to the show id of its latest exposure, so a later click can carry
     * the same show_id. A repeat exposure overwrites the entry.
     */
    private val showIdByBotId = mutableMapOf<String, String>()

    init {
        loadAndReportAdjustAttribution()
    }

    /**
     * Turning the screen off clears the popup delay, while turning it on sets the delay only if
     * the slide card is already pending. The first visible call also starts the one-time guide
     * check, whose result updates the delay again.
     */
    fun setScreenVisible(visible: Boolean) {
        screenVisible = visible
        MemoryCache.shouldDelayXmasPopup = visible && _needShowSlideCard.value
        if (!visible) return
        if (!slideGuideRequested) {
            slideGuideRequested = true
            loadNeedShowSlideCard()
        }
    }

    /**
     * Each call stores a new EmitTrigger, so chatListFlow re-reads the saved cursor and replaces
     * its Pager.
     */
    fun refresh() {
        _refresh.value = EmitTrigger()
    }

    fun onExposureBot(botModel: BotModel, position: Int) {
        // The page to restore is one before the exposed card, floored at 0. For example, position
        // 5 gives 4, and positions 0 and 1 both give 0.
        _initialPage.value = (position - 1).coerceAtLeast(0)
        // Null for create-character cards and for bots with an empty combined id.
        _currentVisibleBotId.value = botModel.getCombinedBotId()
            .takeIf { it.isNotEmpty() && !botModel.showCreateChar }
        if (botModel.showCreateChar) {
            return
        }
        // A blank bot id is only logged here. Whether tracking goes on depends on the combined id
        // checked next.
        if (botModel.hasBlankBotId) {
            botModel.reportBlankHomeExposureBotId(
                position,
                botModel.getCombinedBotId()
            )
        }
        if (botModel.getCombinedBotId().isEmpty()) {
            return
        }
        val showId = UUID.randomUUID().toString()
        showIdByBotId[botModel.getCombinedBotId()] = showId
        // Tracking and the server exposure call run in separate coroutines, so a failure or delay
        // in one does not hold up the other.
        viewModelScope.launch {
            appTracker.trackEvent(
                ApiEvent.CardShow,
                ApiTrackType.Expose,
                mapOf("bot_id" to botModel.getCombinedBotId()),
                "bot_id" to botModel.getCombinedBotId(),
                "bot_position" to position,
                "entry_source" to EntrySource.Home.value,
                "show_id" to showId
            )
        }
        viewModelScope.launch {
            if (!botModel.showCreateChar) {
                // An exposure call failure is logged and swallowed, so the cursor below is saved
                // whether or not the server accepted it.
                runCatching {
                    ApiService.getInstance().addBotExposure(botModel.getCombinedBotId()).getDataAssertNoErrors()
                }.onFailure {
                    AppLogger.e(it) { "addBotExposure error:" }
                }
                when (botModel.requestType) {
                    // Score-grouped cards save the max id, bot id and score. Bottom-list cards
                    // save only the bot id and score and leave the max id as it was. Other list
                    // types leave the cursor untouched.
                    BotListType.BOT_GROUP_BY_SCORE -> {
                        homeRepo.setLastMaxId(botModel.id)
                        homeRepo.setLastBotId(botModel.getCombinedBotId())
                        homeRepo.setLastHomeBotScore(botModel.homeBotScore)
                    }
                    BotListType.BOT_BOTTOM -> {
                        homeRepo.setLastBotId(botModel.getCombinedBotId())
                        homeRepo.setLastHomeBotScore(botModel.homeBotScore)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Returns the new click id so the caller can pass it on, or null when the trimmed id is empty,
     * in which case nothing is tracked. show_id is null for a bot with no recorded exposure.
     */
    fun onBotClick(combinedBotId: String, position: Int): String? {
        val normalizedCombinedBotId = combinedBotId.trim()
        if (normalizedCombinedBotId.isEmpty()) return null

        val showId = showIdByBotId[normalizedCombinedBotId]
        val clickId = UUID.randomUUID().toString()
        viewModelScope.launch {
            appTracker.trackEvent(
                ApiEvent.CardClick,
                ApiTrackType.Click,
                mapOf("bot_id" to normalizedCombinedBotId),
                "bot_id" to normalizedCombinedBotId,
                "bot_position" to position,
                "entry_source" to EntrySource.Home.value,
                "show_id" to showId,
                "click_id" to clickId
            )
        }
        // This second event goes only to the VolcEngine destination. to_reg falls back to 0 when
        // no user info is available.
        viewModelScope.launch {
            tracker.track(
                Event.HomeCardClick,
                mapOf(
                    "bot_id" to normalizedCombinedBotId,
                    "to_reg" to (userGateway.getUserInfo()?.registerDays ?: 0)
                ),
                setOf(TrackerDestination.VolcEngine)
            )
        }
        return clickId
    }

    /**
     * 加载是否需要显示Slide到下一个角色的引导卡片
     */
    private fun loadNeedShowSlideCard() {
        viewModelScope.launch {
            // A locally saved "already shown" flag skips the server call entirely.
            if (appGateway.getHasShownSlideCardGuide()) {
                _needShowSlideCard.value = false
                return@launch
            }
            runCatching {
                // The server answer decides whether to show the card. Any failure, including a
                // null or error response rejected by the assert, hides it.
                ApiService.getInstance().checkOrUpdateShowSlideCardGuide()
                    .getDataAssertNoErrorsNotNull()
            }.onSuccess { shouldShow ->
                _needShowSlideCard.value = shouldShow
                MemoryCache.shouldDelayXmasPopup = screenVisible && shouldShow
            }.onFailure {
                _needShowSlideCard.value = false
            }
        }
    }

    /**
     * 标记Slide卡片已显示
     */
    fun shownSlideCard() {
        // The card is hidden and the popup delay cleared at once. The persisted flag is written
        // afterwards in the background.
        _needShowSlideCard.value = false
        MemoryCache.shouldDelayXmasPopup = false
        viewModelScope.launch {
            appGateway.setHasShownSlideCardGuide(true)
        }
    }

    /**
     * 拉取 Adjust 归因，获取到后调用 report_adjust_attribution 接口，仅上报一次
     */
    private fun loadAndReportAdjustAttribution() {
        // Checks once at once, then every 10 seconds until 60 seconds have passed, for 7 attempts
        // at most (0, 10, …, 60 s). It stops at the first attempt that returns true.
        viewModelScope.launch {
            var elapsed = 0L
            if (reportAdjustAttributionIfReady()) return@launch
            while (elapsed < 60000L) {
                delay(10_000L)
                elapsed += 10_000L
                if (reportAdjustAttributionIfReady()) return@launch
            }
        }
    }

    /**
     * Returns true when the report has been made, now or earlier, which ends the poll. Returns
     * false when there is nothing to report yet or the request failed, so the poll tries again.
     */
    private suspend fun reportAdjustAttributionIfReady(): Boolean {
        if (MemoryCache.hasReportedAdjustAttribution) return true

        // Adjust is queried only while both cached fields are empty. A cached value from an
        // earlier call or elsewhere is reused.
        if (MemoryCache.adjustAttributionNetwork.isNullOrEmpty() && MemoryCache.adjustAttributionFbInstallReferrer.isNullOrEmpty()) {
            // Suspends until Adjust delivers its callback. If it never does, the coroutine waits
            // until viewModelScope is cancelled.
            val attribution = suspendCancellableCoroutine<AdjustAttribution?> { cont ->
                Adjust.getAttribution { attribution ->
                    cont.resume(attribution)
                }
            }
            MemoryCache.adjustAttributionNetwork = attribution?.network
            MemoryCache.adjustAttributionFbInstallReferrer = attribution?.fbInstallReferrer
        }

        val fbInstallReferrer = MemoryCache.adjustAttributionFbInstallReferrer.orEmpty()
        // A non-empty Facebook install referrer makes the source "Meta". Otherwise the source is
        // the attribution network, for example network "Organic" with no referrer sends source
        // "Organic".
        val source = if (fbInstallReferrer.isNotEmpty()) {
            "Meta"
        } else {
            MemoryCache.adjustAttributionNetwork.orEmpty()
        }

        // The source is non-empty whenever the referrer is, so this returns false only when the
        // network is also empty.
        if (fbInstallReferrer.isEmpty() && source.isEmpty()) return false

        val result = runCatching {
            ApiService.getInstance().reportAdjustAttribution(
                AdjustAttributionRequest(
                    fbInstallReferrer,
                    source
                ),
            ).getDataAssertNoErrors()
        }
        // The shared flag is set only on success, so a failed report is retried on later polls.
        if (result.isSuccess) {
            MemoryCache.hasReportedAdjustAttribution = true
        }
        result.exceptionOrNull()?.let {
            AppLogger.e("HomeVM", it) { "Report adjust attribution failed" }
        }
        return result.isSuccess
    }
}
