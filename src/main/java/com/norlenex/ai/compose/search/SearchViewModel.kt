/*
 * Holds the search screen's state as StateFlows, turns a committed query into a paged result
 * stream, loads recommendations once at creation and reports card exposure and click events. Typed
 * text only updates searchText; performSearch or updateSearchTextAndTrigger copy it into the
 * private trigger, and searchResults switches to a new repository stream whenever the trigger
 * changes, cancelling the previous one. onExposure stores a random show id per bot id that a later
 * onItemClick for the same bot reports, so show_id is null for a bot that was never exposed.
 */
package com.norlenex.ai.compose.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.network.model.search.SearchResultModel
import com.norlenex.ai.network.model.track.ApiEvent
import com.norlenex.ai.network.model.track.ApiTrackType
import com.norlenex.ai.network.model.track.EntrySource
import java.util.UUID
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

/**
 * The opt-in is required because flatMapLatest is marked experimental.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SearchViewModel(
    private val searchRepository: SearchRepository,
    private val appTracker: AppTracker
) : ViewModel() {
    
    // 搜索文本状态
    private val _searchText = MutableStateFlow("")
    val searchText: StateFlow<String> = _searchText.asStateFlow()
    
    // 推荐关键词列表
    private val _recommendKeywords = MutableStateFlow<List<String>>(emptyList())
    val recommendKeywords: StateFlow<List<String>> = _recommendKeywords.asStateFlow()
    
    // 推荐搜索结果（用于展示）
    private val _recommendResults = MutableStateFlow<List<SearchResultModel>>(emptyList())
    val recommendResults: StateFlow<List<SearchResultModel>> = _recommendResults.asStateFlow()
    
    // 搜索触发器，空白文本不触发搜索
    private val _searchTrigger = MutableStateFlow("")
    
    // 加载状态
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    // 当前可见的搜索结果 botId 列表
    private val _visibleResultBotIds = MutableStateFlow<List<String>>(emptyList())
    val visibleResultBotIds: StateFlow<List<String>> = _visibleResultBotIds.asStateFlow()
    
    /**
     * 搜索结果列表
     * 使用 flatMapLatest 来根据触发器重新创建搜索流
     */
    val searchResults: Flow<PagingData<SearchResultModel>> = _searchTrigger
        .flatMapLatest { query ->
            if (query.isBlank()) {
                // A blank trigger, either the initial "" or the value set by clearSearchText,
                // cancels any running search and emits no PagingData.
                emptyFlow()
            } else {
                // The result is cached in viewModelScope, so later collectors share the pages
                // already loaded instead of querying again.
                searchRepository.search(query)
            }
        }
        .cachedIn(viewModelScope)

    init {
        // 初始化时加载推荐关键词和推荐结果
        loadRecommendKeywords()
        loadRecommendResults()
    }
    
    /**
     * 更新搜索文本
     */
    fun updateSearchText(text: String) {
        _searchText.value = text
    }

    /**
     * 更新搜索文本并触发搜索（用于点击推荐关键词或历史关键词）
     */
    fun updateSearchTextAndTrigger(text: String) {
        _searchText.value = text
        // The field keeps the raw text but the search uses the trimmed text: " cat " is shown as
        // typed and searched as "cat".
        _searchTrigger.value = text.trim()
    }

    /**
     * 更新可见的搜索结果 botId 列表
     */
    fun updateVisibleResultBotIds(botIds: List<String>) {
        _visibleResultBotIds.value = botIds
    }
    
    /**
     * 清空搜索文本
     */
    fun clearSearchText() {
        _searchText.value = ""
        _searchTrigger.value = ""
        // Resetting the trigger makes searchResults switch to the empty flow.
        _isLoading.value = false
    }

    /**
     * 执行搜索
     */
    fun performSearch() {
        val query = _searchText.value.trim()
        // Whitespace-only input is trimmed to "" and rejected here, so neither the trigger nor the
        // loading flag changes.
        if (query.isBlank()) return

        _isLoading.value = true
        // StateFlow ignores a value equal to the current one, so submitting the same query again
        // does not restart the search.
        _searchTrigger.value = query

        viewModelScope.launch {
            // Loading is cleared after a fixed 100 ms, not when the pages arrive.
            delay(100)
            _isLoading.value = false
        }
    }
    
    /**
     * 加载推荐关键词
     */
    private fun loadRecommendKeywords() {
        // Each load runs in its own coroutine, so a failure in one leaves the other's result
        // intact.
        viewModelScope.launch {
            try {
                val keywords = searchRepository.getRecommendKeywords()
                _recommendKeywords.value = keywords
            } catch (e: Exception) {
                // 如果加载失败，使用空列表
                _recommendKeywords.value = emptyList()
            }
        }
    }
    
    /**
     * 加载推荐结果
     */
    private fun loadRecommendResults() {
        viewModelScope.launch {
            try {
                val results = searchRepository.getSearchRecommendations()
                _recommendResults.value = results
            } catch (e: Exception) {
                // 如果加载失败，使用空列表
                _recommendResults.value = emptyList()
            }
        }
    }

    fun trackClick(item: SearchResultModel, index: Int) {
        viewModelScope.launch {
            // card_position is one-based, so index 0 is reported as 1.
            appTracker.trackEvent(
                ApiEvent.SearchResultClick,
                ApiTrackType.Click,
                mapOf("bot_id" to item.id),
                "from_search_id" to item.fromSearchId,
                "bot_id" to item.id,
                "card_position" to (index + 1)
            )
        }
    }
    
    // 存储 botId 到 showId 的映射（用于点击埋点）
    private val showIdByBotId = mutableMapOf<String, String>()
    
    /**
     * 卡片曝光
     */
    fun onExposure(item: SearchResultModel, index: Int) {
        // A fresh id is made on every exposure and overwrites the earlier one for the same bot, so
        // a click reports the most recent exposure.
        val showId = UUID.randomUUID().toString()
        // 存储 showId 用于后续点击埋点
        showIdByBotId[item.id] = showId
        
        viewModelScope.launch {
            // bot_position is reported as the raw zero-based index, unlike card_position in
            // trackClick.
            appTracker.trackEvent(
                ApiEvent.CardShow,
                ApiTrackType.Expose,
                mapOf("bot_id" to item.id),
                "bot_id" to item.id,
                "bot_position" to index,
                "entry_source" to EntrySource.SearchResult.value,
                "show_id" to showId
            )
        }
    }
    
    /**
     * 卡片点击
     * 上报搜索结果点击和卡片点击，返回本次点击的 clickId
     */
    fun onItemClick(item: SearchResultModel, index: Int): String {
        // A single tap sends two events, SearchResultClick and then CardClick, each from its own
        // coroutine.
        trackClick(item, index)


        val show = showIdByBotId.get(item.id)
        val clickId = UUID.randomUUID().toString()

        viewModelScope.launch {
            appTracker.trackEvent(
                ApiEvent.CardClick,
                ApiTrackType.Click,
                mapOf("bot_id" to item.id),
                "bot_id" to item.id,
                "bot_position" to index,
                "entry_source" to EntrySource.SearchResult.value,
                "show_id" to show,
                "click_id" to clickId
            )
        }

        // The click id is returned at once, before the launched tracking coroutine has necessarily
        // run, so the caller can pass it on.
        return clickId
    }
}
