/*
 * Pages one continuous home feed by walking the BotListType entries in order and draining each
 * type's pages before moving to the next. Each load fetches from the current type's endpoint, then
 * records that type's total pages and whether it came back empty. A key past the stored total
 * makes load advance to the next type and call itself again with key 1. After the last type, the
 * cursors are cleared and the walk starts again from the first type, until every type has returned
 * empty.
 */
package com.norlenex.ai.compose.home.data.source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norlenex.ai.compose.home.data.mapper.toModel
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.model.ApiResponse
import com.norlenex.ai.network.model.PageModel
import com.norlenex.ai.network.model.bot.BotListType
import com.norlenex.ai.network.model.bot.DdlBotListRequest
import com.norlenex.ai.network.model.bot.HomeChatListRequest
import com.norlenex.ai.network.model.bot.NetworkBotModel

class HomeListDataSource(
    private val apiService: ApiService,
    lastBotId: String? = null,
    lastMaxId: String? = null,
    lastHomeBotScore: Double? = null
) : PagingSource<Int, BotModel>() {
    /**
     * Index into BotListType.entries; it only goes up by one or wraps back to 0.
     */
    private var currentInterfaceIndex = 0
    private val pageMap = mutableMapOf<BotListType, Int>()
    /**
     * A missing entry reads as Int.MAX_VALUE in load, so the first page of a newly reached type is
     * always fetched.
     */
    private val totalPagesMap = mutableMapOf<BotListType, Int>()
    /**
     * Set once any loaded bot has showCreateChar and never reset, so every later request sends
     * true.
     */
    private var hasBeenShowCreateCard = false
    private var hasCompletedFullCycle = false
    /**
     * Holds the types whose latest load was empty; a type leaves the set when it returns data
     * again.
     */
    private val emptyResultTypes = mutableSetOf<BotListType>()

    /**
     * Cursors from the constructor, sent by the score-based requests until the first wrap-around
     * sets them to null.
     */
    private var paramLastBotId: String? = lastBotId
    private var paramLastMaxId: String? = lastMaxId
    private var paramLastHomeBotScore: Double? = lastHomeBotScore

    /**
     * Read once, when the source is built.
     */
    private var ddlBotIds: String? = MemoryCache.pendingChatDeepLink.ddlBotIds.value

    override val keyReuseSupported: Boolean = true

    override fun getRefreshKey(state: PagingState<Int, BotModel>): Int? = 1

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BotModel> {
        val page = params.key ?: 1
        val currentType = BotListType.entries[currentInterfaceIndex]

        // Ends paging with no next key; hasCompletedFullCycle is only set in the wrap branch
        // below.
        if (hasCompletedFullCycle && emptyResultTypes.size == BotListType.entries.size) {
            AppLogger.i(TAG) { "All bot types returned empty results, stopping pagination" }
            return LoadResult.Page(
                data = emptyList(),
                prevKey = null,
                nextKey = null
            )
        }

        val currentTotal = totalPagesMap[currentType] ?: Int.MAX_VALUE
        // Example: a type reporting 3 pages gets nextKey 4 after page 3, and 4 > 3 sends the next
        // load here.
        if (page > currentTotal) {
            if (currentInterfaceIndex < BotListType.entries.size - 1) {
                currentInterfaceIndex++
                val nextType = BotListType.entries[currentInterfaceIndex]
                pageMap[nextType] = 1
                return load(params.copy(key = 1))
            } else {
                // The last type is exhausted. If every type is in emptyResultTypes, it stops
                // instead of cycling forever.
                if (emptyResultTypes.size == BotListType.entries.size) {
                    hasCompletedFullCycle = true
                    AppLogger.i(TAG) { "Completed full cycle with all empty results" }
                    return LoadResult.Page(
                        data = emptyList(),
                        prevKey = null,
                        nextKey = null
                    )
                }
                currentInterfaceIndex = 0
                pageMap.clear()
                totalPagesMap.clear()
                paramLastBotId = null
                paramLastMaxId = null
                paramLastHomeBotScore = null
                return load(params.copy(key = 1))
            }
        }

        return try {
            val response = fetchBotList(currentType, page, params.loadSize)
            val result = response.result
            // Each record is tagged with the type that produced it. A null result counts as an
            // empty page.
            val list = result?.records?.map { it.toModel(currentType) } ?: emptyList()
            val totalPages = result?.pages ?: 0

            // An empty page pushes the key past the total so the next load moves to the next type
            val nextPage = if (list.isEmpty()) {
                // Example: an empty page with pages = 0 gives nextKey 1, and since 1 > 0 the next
                // load switches type.
                totalPages + 1
            } else {
                page + 1
            }

            totalPagesMap[currentType] = totalPages
            pageMap[currentType] = nextPage

            if (list.any { it.showCreateChar }) {
                hasBeenShowCreateCard = true
            }
            if (list.isEmpty()) {
                emptyResultTypes.add(currentType)
            } else {
                emptyResultTypes.remove(currentType)
            }
            AppLogger.i(TAG) { "$currentType has ${list.size} counts, empty types: ${emptyResultTypes.size}/${BotListType.entries.size}" }

            // prevKey is always null, so the list only grows forward.
            LoadResult.Page(
                data = list,
                prevKey = null,
                nextKey = nextPage
            )
        } catch (e: Exception) {
            // A failed fetch leaves the index, totals and empty set as they were, so a retry calls
            // the same type again.
            AppLogger.e(TAG, e) { "" }
            LoadResult.Error(e)
        }
    }

    private suspend fun fetchBotList(
        type: BotListType,
        page: Int,
        pageSize: Int
    ): ApiResponse<PageModel<NetworkBotModel>> = when (type) {
        BotListType.DDL_BOT -> {
            // The pending ids are sent until a request succeeds. They are then cleared and
            // consumed, so later pages and cycles send null.
            val ids = ddlBotIds
            val request = DdlBotListRequest(page, pageSize, ids)
            val response = apiService.getDdlBotList(request)
            ddlBotIds = null
            if (ids != null) MemoryCache.pendingChatDeepLink.consumeDdlBotIds(ids)
            response
        }

        BotListType.USER_TARGET_SHOW -> {
            val request = HomeChatListRequest(page, pageSize, hasBeenShowCreateCard)
            apiService.getUserTargetShow(request)
        }

        BotListType.BOT_GROUP_BY_SCORE -> {
            val request = HomeChatListRequest(
                page, pageSize, hasBeenShowCreateCard,
                paramLastMaxId, paramLastHomeBotScore, paramLastBotId
            )
            apiService.getBotGroupByScore(request)
        }

        BotListType.BOT_BOTTOM -> {
            val request = HomeChatListRequest(
                page, pageSize, hasBeenShowCreateCard,
                null, paramLastHomeBotScore, paramLastBotId
            )
            apiService.getBotBottom(request)
        }
    }

    /**
     * Rebuilds the params with a new key. Append and Prepend require a non-null key, so null
     * becomes 1 for those.
     */
    private fun LoadParams<Int>.copy(
        key: Int? = this.key,
        loadSize: Int = this.loadSize,
        placeholdersEnabled: Boolean = this.placeholdersEnabled
    ): LoadParams<Int> = when (this) {
        is LoadParams.Refresh -> LoadParams.Refresh(key, loadSize, placeholdersEnabled)
        is LoadParams.Append -> LoadParams.Append(key ?: 1, loadSize, placeholdersEnabled)
        is LoadParams.Prepend -> LoadParams.Prepend(key ?: 1, loadSize, placeholdersEnabled)
    }

    companion object {
        private const val TAG = "HomeSource"
    }
}
