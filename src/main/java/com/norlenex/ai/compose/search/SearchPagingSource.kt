/*
 * Loads search results page by page for the Paging library, with pages numbered from 1. Each load
 * sends the keyword, page number and requested size to the search API. It wraps the returned
 * records in a page with neighbouring keys, or returns an error result when anything is thrown.
 */
package com.norlenex.ai.compose.search

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.search.SearchRequest
import com.norlenex.ai.network.model.search.SearchResultModel

class SearchPagingSource(
    private val keyword: String,
) : PagingSource<Int, SearchResultModel>() {

    private val apiService = ApiService.getInstance()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchResultModel> {
        return try {
            // The initial load has no key and starts at page 1.
            val pageNum = params.key ?: 1
            val response = apiService.search(
                SearchRequest(
                    keyword = keyword,
                    page = pageNum,
                    size = params.loadSize,
                )
            ).getDataAssertNoErrors()
            // A null response counts as an empty page, which gives a null nextKey and ends
            // appending.
            val records = response?.records ?: emptyList()

            // For example, page 3 with records gives prevKey 2 and nextKey 4; page 1 never has a
            // previous key.
            LoadResult.Page(
                data = records,
                prevKey = if (pageNum == 1) null else pageNum - 1,
                nextKey = if (records.isNotEmpty()) pageNum + 1 else null
            )
        } catch (e: Throwable) {
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, SearchResultModel>): Int? {
        // Refreshes from the page nearest the anchor: its prevKey plus 1, or on page 1 its nextKey
        // minus 1; prevKey 2 gives page 3.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
