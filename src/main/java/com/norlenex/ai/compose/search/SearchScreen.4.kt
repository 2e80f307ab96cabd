package com.norlenex.ai.compose.search

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.paging.compose.LazyPagingItems
import com.norlenex.ai.network.model.search.SearchResultModel
import com.norlenex.ai.resources.R

// The search results list: lays out the paged and recommended results and reports which result rows are
// currently visible.
@Composable
private fun SearchResultContent(
    searchResults: LazyPagingItems<SearchResultModel>,
    recommendResults: List<SearchResultModel>,
    searchText: String,
    onItemClick: (result: SearchResultModel, absoluteIndex: Int) -> Unit,
    onResultExposure: (result: SearchResultModel, absoluteIndex: Int) -> Unit,
    onRecommendItemClick: (result: SearchResultModel, index: Int) -> Unit,
    onCreateClick: () -> Unit,
    modifier: Modifier = Modifier,
    onVisibleResultIndicesChange: (List<Int>) -> Unit = {}
) {
    val listState = rememberLazyListState()

    // Keyed on listState, so the collector starts once and keeps running across recompositions;
    // snapshotFlow re-reads layoutInfo after each layout and emits only when the list of visible
    // indices differs from the previous one.
    LaunchedEffect(listState) {
        snapshotFlow {
            // These are LazyColumn item positions, so they count every item that
            // searchResultContent adds, not only the paged results.
            listState.layoutInfo.visibleItemsInfo.map { it.index }
        }.collect { visibleIndices ->
            onVisibleResultIndicesChange(visibleIndices)
        }
    }

    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(vertical = dimensionResource(R.dimen.sw_8dp))
    ) {
        searchResultContent(
            searchResults = searchResults,
            recommendResults = recommendResults,
            onResultExposure = onResultExposure,
            searchText = searchText,
            onItemClick = onItemClick,
            onCreateClick = onCreateClick,
            onRecommendItemClick = onRecommendItemClick
        )
    }
}
