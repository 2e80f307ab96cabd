/*
 * Loads search data from the shared ApiService: suggested keywords and recommended results as
 * lists, and keyword results as a paged flow.
 */
package com.norlenex.ai.compose.search

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.search.SearchResultModel

class SearchRepository {

    private val apiService = ApiService.getInstance()

    suspend fun getRecommendKeywords(): List<String> {
        // A thrown exception or null data yields an empty list, so callers cannot tell a failure
        // from no data.
        return runCatching { apiService.getSearchKeywords().getDataAssertNoErrors() }
            .getOrNull()
            .orEmpty()
    }

    suspend fun getSearchRecommendations(): List<SearchResultModel> {
        return runCatching { apiService.getSearchRecommendations().getDataAssertNoErrors() }
            .getOrNull()
            .orEmpty()
    }

    fun search(keyword: String): kotlinx.coroutines.flow.Flow<PagingData<SearchResultModel>> {
        // The factory builds a new SearchPagingSource for each load generation; every page, the
        // first included, requests 20 items.
        return Pager(
            config = PagingConfig(
                pageSize = 20,
                enablePlaceholders = false,
                initialLoadSize = 20
            ),
            pagingSourceFactory = {
                SearchPagingSource(keyword)
            }
        ).flow
    }
}
