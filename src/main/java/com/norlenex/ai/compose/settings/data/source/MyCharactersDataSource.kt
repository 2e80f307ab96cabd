/*
 * Loads the current user's characters from the API page by page and turns them into BotModel items
 * for Paging. Pages are numbered from 1, and each response saves the server's page count in
 * totalPages, which later loads check so they can return an empty page without calling the API.
 * getRefreshKey chooses the page to reload around the anchor. Any failure is logged and returned
 * as LoadResult.Error.
 */
package com.norlenex.ai.compose.settings.data.source

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.bot.NetworkBotModel

class MyCharactersDataSource : PagingSource<Int, BotModel>() {

    /**
     * This stays at Int.MAX_VALUE until the first response, so no page is skipped before the real
     * count is known.
     */
    private var totalPages: Int = Int.MAX_VALUE

    override fun getRefreshKey(state: PagingState<Int, BotModel>): Int? {
        val anchorPos = state.anchorPosition ?: return 1
        // A neighbour key gives back the anchored page's own number: a page with prevKey 2 is page
        // 3.
        return state.closestPageToPosition(anchorPos)?.prevKey?.plus(1)
            ?: state.closestPageToPosition(anchorPos)?.nextKey?.minus(1)
            ?: 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BotModel> {
        val page = params.key ?: 1
        if (page > totalPages) {
            return LoadResult.Page(emptyList(), null, null)
        }
        return try {
            val response = ApiService.getInstance().getUserCharacter(page, params.loadSize)
            val pageData = response.getDataAssertNoErrors()
            // Missing page data sets the count to 0, which makes nextKey null and ends paging.
            totalPages = pageData?.pages ?: 0

            val records = pageData?.records?.map(::toBotModel).orEmpty()
            // For page 2 of 2, prevKey is 1 and nextKey is null.
            LoadResult.Page(
                data = records,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (page < totalPages) page + 1 else null,
            )
        } catch (e: Throwable) {
            AppLogger.e("MyCharactersDataSource", e) { "Failed to load characters page $page" }
            LoadResult.Error(e)
        }
    }

    private fun toBotModel(networkModel: NetworkBotModel): BotModel = BotModel(
        id = networkModel.id,
        characterName = networkModel.characterName,
        avatar = networkModel.avatar,
    )
}
