package com.norlenex.ai.compose.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.network.model.search.SearchResultModel
import com.norlenex.ai.resources.R

@Composable
private fun SearchResultContent(
    items: LazyPagingItems<SearchResultModel>,
    recommendList: List<SearchResultModel>,
    onItemShown: (SearchResultModel, Int) -> Unit,
    query: String,
    onItemClick: (SearchResultModel, Int) -> Unit,
    onEmptyAction: () -> Unit,
    onRecommendClick: (SearchResultModel, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = dimensionResource(R.dimen.sw_72dp)),
    ) {
        items(items.itemCount) { index ->
            val item = items[index]
            // Reading items[index] asks paging to load more near this index; null placeholders
            // render nothing.
            item?.let { item ->
                LaunchedEffect(item.id, index) {
                    // Called from a coroutine, so it runs after this row's composition is applied.
                    onItemShown(item, index)
                }
                SearchResultItem(
                    item,
                    query,
                    {
                        onItemClick(item, index)
                    },
                )
            }
        }

        val append = items.loadState.append
        // Footer for the next page: a spinner while loading, plain text on failure with no retry
        // tap here.
        if (append is LoadState.Loading) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = dimensionResource(R.dimen.sw_10dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        strokeWidth = dimensionResource(R.dimen.sw_1_6dp),
                    )
                }
            }
        } else if (append is LoadState.Error) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = dimensionResource(R.dimen.sw_10dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    AppThemeText(
                        text = stringResource(R.string.discover_error_load),
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        }

        // The full-screen error only replaces an empty list; a failed refresh with rows already
        // loaded keeps those rows.
        if (items.loadState.refresh is LoadState.Error && items.itemCount == 0) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.sw_32dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        AppThemeText(
                            text = stringResource(R.string.discover_error_load),
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                        // retry() re-runs the failed load through the same paging source.
                        AppThemeText(
                            text = stringResource(R.string.discover_retry),
                            modifier = Modifier.clickable { items.retry() },
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
            }
        } else if (items.loadState.refresh is LoadState.NotLoading && items.itemCount == 0) {
            item {
                EmptySearchResultView(
                    onEmptyAction,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.sw_32dp)),
                )
            }
            // The gap is added only when recommendations follow the empty view.
            if (recommendList.isNotEmpty()) {
                item {
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                }
            }
            // Recommended results shown below the empty view, without query highlighting
            items(recommendList.size) { index ->
                val model = recommendList[index]
                SearchResultItem(
                    model,
                    "",
                    {
                        // index is the position within recommendList, not within the paged
                        // results.
                        onRecommendClick(model, index)
                    },
                )
            }
        }
    }
}
