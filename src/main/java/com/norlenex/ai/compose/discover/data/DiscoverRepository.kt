/*
 * Gathers the discover screen's data calls. It builds a Paging flow of bots for a request, fetches
 * bot categories, passes the filter-guide calls through to ApiService, and stores filter settings
 * through DiscoverFilterStorage.
 */
package com.norlenex.ai.compose.discover.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.norlenex.ai.compose.discover.data.model.CategoryItem
import com.norlenex.ai.compose.discover.data.model.CategoryMarkType
import com.norlenex.ai.compose.discover.data.model.DiscoverFilterUIModel
import com.norlenex.ai.compose.discover.data.storage.DiscoverFilterStorage
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.bot.DiscoverBotRequest
import com.norlenex.ai.network.model.bot.NetworkDiscoverBotCategoryResponse
import kotlinx.coroutines.flow.Flow

class DiscoverRepository(
    private val discoverFilterStorage: DiscoverFilterStorage
) {

    private val apiService: ApiService = ApiService.getInstance()
    /**
     * initialLoadSize equals pageSize because the paging source sends loadSize as pageSize
     * alongside a page number. Every request then uses the same page size, so page numbers map to
     * consistent offsets. The factory makes a new source with the same request each time Paging
     * asks for one.
     */
    fun getDiscoverBots(request: DiscoverBotRequest): Flow<PagingData<BotModel>> {
        return Pager(
            config = PagingConfig(
                pageSize = 12,
                enablePlaceholders = false,
                initialLoadSize = 12,
            ),
            pagingSourceFactory = {
                DiscoverPagingSource(request)
            }
        ).flow
    }

    suspend fun checkShowDiscoverFilterGuide() = apiService.checkShowDiscoverFilterGuide()

    suspend fun markUsedDiscoverFilter() = apiService.markUsedDiscoverFilter()

    suspend fun getBotCategories(): List<CategoryItem> {
        return try {
            // A server markType string becomes the CategoryMarkType whose enum name matches it
            // exactly. A null or unknown value gives a null markType. A null response gives an
            // empty list.
            apiService.getDiscoverBotCategories().getDataAssertNoErrors<NetworkDiscoverBotCategoryResponse>()?.botCategoryList?.map {
                CategoryItem(
                    id = it.id,
                    name = it.name,
                    i18nKey = it.i18nKey,
                    markType = if (it.markType != null) CategoryMarkType.entries.find { markType -> markType.name == it.markType } else null
                )
            } ?: listOf()
        } catch (e: Throwable) {
            // Any failure yields an empty category list, so callers never see an exception from
            // this method.
            listOf()
        }
    }

    suspend fun saveFilterSettings(filterModel: DiscoverFilterUIModel) {
        // Before storing, categories is emptied and isDefault is forced to false. A saved filter
        // is therefore never marked as default and holds no category list.
        discoverFilterStorage.saveFilterSettings(filterModel.copy(categories = listOf(), isDefault = false))
    }

    suspend fun getFilterSettings(): DiscoverFilterUIModel = discoverFilterStorage.getFilterSettings()

    suspend fun clearFilterSettings() {
        discoverFilterStorage.clearFilterSettings()
    }
}
