/*
 * Loads story pages for one bot and story type from the API into Paging, using 1-based integer
 * page keys. load builds a request from the key and load size, maps records to story items and
 * derives neighbour keys. getRefreshKey recovers the key of the page nearest the anchor when
 * refreshing.
 */
package com.norlenex.ai.compose.chat.data.source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norlenex.ai.compose.chat.data.mapper.toStoryItem
import com.norlenex.ai.compose.chat.data.model.StoryItem
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.story.StoryPageRequest
import com.norlenex.ai.network.model.story.StoryType

class StoryPagingSource(
    private val botId: String,
    private val storyType: StoryType
) : PagingSource<Int, StoryItem>() {

    // Allows the same page key to be loaded again
    override val keyReuseSupported = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StoryItem> {
        // A null key means the initial load, so paging starts at page 1.
        val page = params.key ?: 1
        return try {
            val request = StoryPageRequest(
                botId = botId,
                limit = params.loadSize,
                page = page,
                type = storyType.value
            )

            val result = runCatching {
                ApiService.getInstance().getStoryPage(request).getDataAssertNoErrors()
            }

            if (result.isSuccess) {
                val response = result.getOrNull()

                val storyItems = response?.records?.map { it.toStoryItem() } ?: emptyList()
                val totalPages = response?.pages ?: 0

                LoadResult.Page(
                    data = storyItems,
                    prevKey = if (page == 1) null else page - 1,
                    nextKey = if (storyItems.isEmpty() || page >= totalPages) null else page + 1
                )
            } else {
                LoadResult.Error(result.exceptionOrNull() ?: Exception("Unknown error"))
            }
        } catch (e: Exception) {
            AppLogger.e("StoryPagingSource", e) { "Load stories failed for page $page" }
            LoadResult.Error(e)
        }
    }

    /**
     * Infers the anchor page's own key from its neighbours: prevKey 2 gives 3, otherwise nextKey 4
     * gives 3.
     */
    override fun getRefreshKey(state: PagingState<Int, StoryItem>): Int? {
        // Try to find the key of the page that the anchor position is loaded in
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { page ->
                page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
            }
        }
    }
}
