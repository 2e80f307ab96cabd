/*
 * Loads bots page by page for the Paging library. Each load copies the base request with a 1-based
 * page number and the requested load size, then fetches and maps the network records to BotModel.
 * Neighbour keys come from the page number and the server's total page count. Any failure is
 * returned to Paging as an error result instead of being thrown.
 */
package com.norlenex.ai.compose.discover.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norlenex.ai.compose.home.data.mapper.toModel
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.PageModel
import com.norlenex.ai.network.model.bot.DiscoverBotRequest
import com.norlenex.ai.network.model.bot.NetworkBotModel

class DiscoverPagingSource(
    private val request: DiscoverBotRequest
) : PagingSource<Int, BotModel>() {

    private val apiService: ApiService = ApiService.getInstance()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BotModel> {
        try {
            // The first load has no key, so it starts at page 1.
            val page = params.key ?: 1

            // INFO: 为该次请求单独构造请求体，添加分页参数
            val pagedRequest = request.copy(
                page = page,
                pageSize = params.loadSize
            )
            val response = apiService.pageQueryBotInfo(pagedRequest).getDataAssertNoErrors<PageModel<NetworkBotModel>>()

            // nextKey continues only while page is below response.pages. For example, with pages =
            // 3, next keys go 2, 3 and then null. A null response gives empty data and no next
            // page.
            return LoadResult.Page(
                data = response?.records?.map { it.toModel() } ?: emptyList(),
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (page < (response?.pages ?: 0)) page + 1 else null
            )
        } catch (e: Throwable) {
            // This catches any Throwable from the request or the mapping.
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, BotModel>): Int? {
        // For the page nearest the anchor, prevKey + 1 or nextKey - 1 gives back that page's own
        // number. For example, a page with prevKey 2 refreshes from page 3.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
