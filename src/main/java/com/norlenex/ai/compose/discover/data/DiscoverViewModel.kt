/*
 * Backs the discover screen with a paged bot list, banners, a filter panel, a timed filter guide,
 * and card exposure and click tracking. Filter edits change only the draft in _currentFilter.
 * applyFilters copies the draft into _filterModel, which, together with _refresh, is mapped into a
 * request whose paging stream is cached in viewModelScope. Visible grid items are debounced into
 * exposure events, and each exposed bot gets a show id that trackClick reads later. When the user
 * id changes, both filters are reset, the list is refreshed and the categories are reloaded.
 */
package com.norlenex.ai.compose.discover.data

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.norlenex.ai.compose.discover.data.mapper.DiscoverFilterMapper
import com.norlenex.ai.compose.discover.data.model.AgeRangeFilter
import com.norlenex.ai.compose.discover.data.model.DiscoverFilterUIModel
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.track.ApiEvent
import com.norlenex.ai.network.model.track.ApiTrackType
import com.norlenex.ai.network.model.track.EntrySource
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import java.util.UUID
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class DiscoverViewModel(
    private val discoverRepository: DiscoverRepository,
    internal val appTracker: AppTracker,
    private val userGateway: UserGateway,
    private val tracker: Tracker
) : ViewModel() {

    /**
     * Held by the ViewModel, so the grid's scroll position lasts as long as the ViewModel rather
     * than a single composition.
     */
    val listState = LazyGridState()

    /**
     * refresh() stores a new EmitTrigger here, and that is what makes botsFlow's combine run again
     * with an unchanged filter; _bannerRefresh does the same for discoverBanners.
     */
    private val _refresh = MutableStateFlow(EmitTrigger())
    private val _bannerRefresh = MutableStateFlow(EmitTrigger())
    /**
     * The applied filter that drives botsFlow and hasFiltersApplied; only applyFilters,
     * loadCategories and a user change write it.
     */
    internal val _filterModel = MutableStateFlow(DiscoverFilterUIModel())
    /**
     * The draft edited while the panel is open; the toggles and resetFilters change only this, so
     * the list is unaffected until applyFilters.
     */
    internal val _currentFilter = MutableStateFlow(DiscoverFilterUIModel())
    private val _showFilterGuide = MutableStateFlow(false)
    private val _isCurrentScreenVisible = MutableStateFlow(false)
    /**
     * Becomes true after 15 seconds of continuous visibility and is never set back to false, so
     * the wait happens at most once per ViewModel.
     */
    private val _stayedEnough = MutableStateFlow(false)

    val currentFilter = _currentFilter.asStateFlow()
    /**
     * The guide shows only while all three are true; for example, hiding the screen hides the
     * guide without dismissing it. Sharing starts on the first collector and then stays active for
     * the scope.
     */
    val showFilterGuide = combine(_showFilterGuide, _isCurrentScreenVisible, _stayedEnough) { showGuide, isVisible, shouldShowAfterDelay ->
        showGuide && isVisible && shouldShowAfterDelay
    }.stateIn(viewModelScope, SharingStarted.Lazily, false)

    fun refresh() {
        _refresh.value = EmitTrigger()
    }

    fun loadBanners() {
        _bannerRefresh.value = EmitTrigger()
    }

    private val _showFilterPanel = MutableStateFlow(false)
    val showFilterPanel = _showFilterPanel.asStateFlow()
    private var guideDelayJob: Job? = null

    /**
     * Reflects the applied filter, not the draft, so the indicator does not change while the user
     * is still editing in the panel.
     */
    val hasFiltersApplied = _filterModel.map { it.hasFiltersApplied() }

    /**
     * combine re-runs on a refresh or on any new _filterModel value, including loadCategories'
     * isLoading and categories updates. flatMapLatest then cancels the previous paging stream and
     * starts a new one, and cachedIn shares the loaded pages across collectors.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val botsFlow = combine(_refresh, _filterModel) { _, model ->
        DiscoverFilterMapper.mapToRequest(model)
    }.flatMapLatest { filter ->
        discoverRepository.getDiscoverBots(filter)
    }.cachedIn(viewModelScope)

    private val _visibleItems = MutableStateFlow<List<LazyGridItemInfo>>(emptyList())
    private val _screenshotVisibleBotIds = MutableStateFlow<List<String>>(emptyList())
    val screenshotVisibleBotIds: StateFlow<List<String>> = _screenshotVisibleBotIds.asStateFlow()

    /**
     * Fetches again on each banner trigger or userFlow emission. A failed call is logged and
     * yields an empty list, so the flow does not end with an error. There is no stateIn, so each
     * collector runs its own fetch.
     */
    val discoverBanners = combine(_bannerRefresh, userGateway.userFlow) { _, _ ->
        runCatching {
            ApiService.getInstance().getDiscoverBanners().getDataAssertNoErrors() ?: emptyList()
        }.onFailure {
            AppLogger.e("DiscoverViewModel", it) { "" }
        }.getOrDefault(emptyList())
    }

    init {
        checkShowFilterGuide()
        loadCategories()
        prepareExposureTrack()
        cleanUpSavedFilterSettings()
        observeUserChanges()
    }

    /**
     * Latest show id per bot from the most recent exposure batch, read by trackClick; entries are
     * overwritten and never removed.
     */
    private val showIdByBotId = mutableMapOf<String, String>()

    fun toggleFilterPanel() {
        if (_showFilterPanel.value) {
            hideFilterPanel()
        } else {
            showFilterPanel()
        }
    }

    /**
     * Opening the panel also dismisses the guide and records on the backend that the filter was
     * used; the click event is sent asynchronously.
     */
    fun showFilterPanel() {
        _showFilterPanel.value = true
        dismissFilterGuide()
        viewModelScope.launch {
            appTracker.trackEvent(
                event = ApiEvent.FilterClick,
                type = ApiTrackType.Click,
                flatterExtraData = emptyMap(),
            )
        }
    }

    fun hideFilterPanel() {
        _showFilterPanel.value = false
    }

    fun dismissFilterGuide() {
        _showFilterGuide.value = false
        markUsedDiscoverFilter()
    }

    /**
     * Each time the screen becomes visible, the 15-second timer restarts from zero, and hiding the
     * screen cancels it. For example, 10 s visible, then hidden, then visible again needs another
     * full 15 s. Once _stayedEnough is true, no timer is started.
     */
    fun setScreenVisible(visible: Boolean) {
        _isCurrentScreenVisible.value = visible
        if (visible) {
            if (!_stayedEnough.value) {
                guideDelayJob?.cancel()
                guideDelayJob = viewModelScope.launch {
                    delay(15.seconds)
                    _stayedEnough.value = true
                }
            }
        } else {
            guideDelayJob?.cancel()
            guideDelayJob = null
        }
    }

    private fun markUsedDiscoverFilter() {
        viewModelScope.launch {
            // A failure is ignored, so the guide still disappears locally even if the backend is
            // not updated.
            runCatching { discoverRepository.markUsedDiscoverFilter() }
        }
    }

    /**
     * Toggling the same gender twice restores the original set; this edits only the draft.
     */
    fun toggleGender(gender: BotGender) {
        val currentGenders = _currentFilter.value.selectedGenders.toMutableSet()
        if (currentGenders.contains(gender)) {
            currentGenders.remove(gender)
        } else {
            currentGenders.add(gender)
        }
        // Update current filter
        _currentFilter.value = _currentFilter.value.copy(selectedGenders = currentGenders)
    }

    fun toggleAgeRange(ageRange: AgeRangeFilter) {
        val currentRanges = _currentFilter.value.selectedAgeRanges.toMutableSet()
        if (currentRanges.contains(ageRange)) {
            currentRanges.remove(ageRange)
        } else {
            currentRanges.add(ageRange)
        }
        // Update current filter
        _currentFilter.value = _currentFilter.value.copy(selectedAgeRanges = currentRanges)
    }

    fun toggleCategory(categoryId: String) {
        val currentCategoryIds = _currentFilter.value.selectedCategoryIds.toMutableSet()
        if (currentCategoryIds.contains(categoryId)) {
            currentCategoryIds.remove(categoryId)
        } else {
            currentCategoryIds.add(categoryId)
        }
        // Update current filter
        _currentFilter.value = _currentFilter.value.copy(selectedCategoryIds = currentCategoryIds)
    }

    fun resetFilters() {
        _currentFilter.value = _currentFilter.value.reset()
    }

    /**
     * Copying the draft into _filterModel is the step that restarts botsFlow with the new request.
     */
    fun applyFilters() {
        hideFilterPanel()
        _filterModel.value = _currentFilter.value
    }

    /**
     * Throws away draft edits made since the last apply by copying the applied filter back into
     * the draft.
     */
    fun hideFilterWithoutApplying() {
        hideFilterPanel()
        // Reset current filter to the filter model state
        _currentFilter.value = _filterModel.value
    }

    private fun checkShowFilterGuide() {
        viewModelScope.launch {
            // A null result or any failure leaves the guide hidden.
            runCatching { discoverRepository.checkShowDiscoverFilterGuide().getDataAssertNoErrors() }
                .onSuccess { _showFilterGuide.value = it ?: false }
                .onFailure { _showFilterGuide.value = false }
        }
    }

    private fun loadCategories() {
        viewModelScope.launch {
            // isLoading is set on the draft first, so the panel can show progress while categories
            // load.
            _currentFilter.value = _currentFilter.value.copy(isLoading = true)
            runCatching {
                discoverRepository.getBotCategories()
            }.onSuccess { categories ->
                // Update both filter model and current filter
                val newState = _currentFilter.value.copy(
                    categories = categories,
                    isLoading = false
                )
                // Both flows get the same state, built from the draft, so the draft and the
                // applied filter match once loading ends, whether it succeeded or failed.
                _filterModel.value = newState
                _currentFilter.value = newState
            }.onFailure {
                // Stop loading even if there's an error
                val newState = _currentFilter.value.copy(isLoading = false)
                _filterModel.value = newState
                _currentFilter.value = newState
            }
        }
    }

    private fun cleanUpSavedFilterSettings() {
        viewModelScope.launch {
            runCatching {
                discoverRepository.clearFilterSettings()
            }
        }
    }

    private fun observeUserChanges() {
        viewModelScope.launch {
            // Reacts only to changes in the user id. distinctUntilChanged ignores other user
            // updates, and drop(1) skips the id present at start, so a login or logout triggers
            // the reset but opening the screen does not.
            userGateway.userFlow
                .map { it?.id }
                .distinctUntilChanged()
                .drop(1)
                .collect {
                    // Both the applied and draft filters go back to defaults, and the categories
                    // are loaded again.
                    _filterModel.value = DiscoverFilterUIModel()
                    _currentFilter.value = DiscoverFilterUIModel()
                    refresh()
                    loadCategories()
                }
        }
    }

    /**
     * Reports card exposures once scrolling has settled. The 1-second debounce waits for the
     * visible list to stop changing, and collectLatest cancels a batch that is still running when
     * a newer list arrives.
     */
    @OptIn(FlowPreview::class)
    private fun prepareExposureTrack() {
        viewModelScope.launch {
            _visibleItems.debounce(1.seconds).collectLatest { items ->
                if (items.isEmpty()) return@collectLatest
                val validBots = items.mapNotNull {
                    // Only String keys of the form "<botId>_..." count. "abc_3" gives "abc", a key
                    // with no underscore such as "abc" gives "abc", and "_3" gives an empty id and
                    // is skipped.
                    val key = it.key as? String
                    val botId = key?.split("_")?.firstOrNull()?.takeIf { id -> id.isNotEmpty() }
                        ?: return@mapNotNull null
                    // The grid index is paired with the id so that positions line up with botIds
                    // by list order.
                    return@mapNotNull botId to it.index
                }

                if (validBots.isEmpty()) return@collectLatest

                val botIds = validBots.map { it.first }
                val positions = validBots.map { it.second }
                // Generate a unique show_id for each bot
                val showIds = botIds.map { botId ->
                    val showId = UUID.randomUUID().toString()
                    // Overwriting means a later click is linked to the bot's most recent exposure.
                    showIdByBotId[botId] = showId
                    showId
                }

                appTracker.trackEvent(
                    event = ApiEvent.CardShow,
                    type = ApiTrackType.Expose,
                    emptyMap(),
                    "entry_source" to EntrySource.Discover.value,
                    "bot_hash_ids" to botIds,
                    "bot_positions" to positions,
                    "show_ids" to showIds
                )
            }
        }
    }

    /**
     * Returns the click id right away, while the event is sent on viewModelScope. showId is null
     * for a bot that was never reported as exposed.
     */
    fun trackClick(
        id: String,
        position: Int
    ): String {
        val showId = showIdByBotId[id]
        val clickId = UUID.randomUUID().toString()
        viewModelScope.launch {
            appTracker.trackEvent(
                event = ApiEvent.CardClick,
                type = ApiTrackType.Click,
                mapOf("bot_id" to id),
                "bot_id" to id,
                "bot_position" to position,
                "entry_source" to EntrySource.Discover.value,
                "show_id" to showId,
                "click_id" to clickId
            )
        }
        return clickId
    }

    fun trackSearchClick() {
        tracker.track(Event.SearchClick)
    }

    /**
     * Feeds the debounced exposure pipeline started in prepareExposureTrack.
     */
    fun updateVisibleItems(infos: List<LazyGridItemInfo>) {
        _visibleItems.value = infos
    }

    fun updateScreenshotVisibleBots(visibleKeys: List<Any>, loadedBots: List<BotModel>) {
        // The resolved list replaces the previous value of screenshotVisibleBotIds each time.
        _screenshotVisibleBotIds.value = resolveVisibleCombinedBotIds(visibleKeys, loadedBots)
    }
}
