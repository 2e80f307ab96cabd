package com.norlenex.ai.compose.discover

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.paging.compose.LazyPagingItems
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.network.model.discover.AdminBannerPO
import com.norlenex.ai.resources.R
import kotlinx.coroutines.flow.collectLatest

// Two-column grid of bots; reports the currently visible grid items whenever they change.
@Composable
private fun DiscoverContent(
    state: LazyGridState,
    items: LazyPagingItems<BotModel>,
    modifier: Modifier = Modifier,
    list: List<AdminBannerPO> = emptyList(),
    onBotClick: (String, Int) -> Unit,
    onBannerClick: (AdminBannerPO) -> Unit = {},
    onUpdateVisibleItems: (List<LazyGridItemInfo>) -> Unit = {},
) {
    // Restarts only when the grid state changes; snapshotFlow emits each time the visible item
    // list changes.
    LaunchedEffect(state) {
        snapshotFlow { state.layoutInfo.visibleItemsInfo }
            .collectLatest { visibleItems ->
                onUpdateVisibleItems(visibleItems)
            }
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier,
        state = state,
        contentPadding = PaddingValues(horizontal = dimensionResource(R.dimen.sw_16dp)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        content = {
            if (list.isEmpty()) {
                // Unloaded paging slots are null, so their key falls back to the position.
                items(
                    count = items.itemCount,
                    key = {
                        items[it]?.botId
                            ?: "discover_content_key_$it"
                    },
                    span = {
                        items[it]?.let { model ->
                            when {
                                // Only cells at row 1 or row 4 in column 1 fill the whole row.
                                model.row == 1 && model.col == 1 -> GridItemSpan(2)
                                model.row == 4 && model.col == 1 -> GridItemSpan(2)
                                else -> GridItemSpan(1)
                            }
                        } ?: run {
                            // Placeholders take one column until their item loads.
                            GridItemSpan(1)
                        }
                    },
                    contentType = {
                        items[it]?.let { model ->
                            when {
                                // Matches the span rule so full-width and half-width cards are
                                // reused only with their own kind.
                                model.row == 1 && model.col == 1 -> "discover_CardBot_big"
                                model.row == 4 && model.col == 1 -> "discover_CardBot_big"
                                else -> "discover_CardBot_small"
                            }
                        }
                    }
                ) {
                    // A null placeholder renders nothing.
                    items[it]?.let { bot ->
                        CardBot(
                            bot,
                            onClick = { onBotClick(bot.botId.orEmpty(), it) })
                    }
                }
            } else {
                // With banners present, keys are positions only, so an item's identity follows its
                // index, not its bot. A position is "big" when (it / 2 * (1 + list.size) + it /
                // constInt) is even. With one banner the first term is always even, so indices 0–3
                // are big, 4–7 small, 8–11 big, alternating in runs of four.
                items(
                    count = items.itemCount,
                    key = { "discover_content_key_$it" },
                    span = {
                        when {
                            // 双行占据，其他占一行
                            (it / 2 * (1 + list.size) + it / constInt) % 2 == 0 -> GridItemSpan(
                                constInt
                            )

                            else -> GridItemSpan(1)
                        }
                    },
                    contentType = {
                        when {
                            (it / 2 * (1 + list.size) + it / constInt) % 2 == 0 -> {
                                "discover_CardBot_big"
                            }

                            else -> {
                                "discover_CardBot_small"
                            }
                        }
                    }
                ) {
                    items[it]?.let { bot ->
                        CardBot(
                            bot,
                            onClick = { onBotClick(bot.botId.orEmpty(), it) })
                    }
                }
            }
        }
    )
}

/**
 * Used both as the run-length divisor and as the big span width, so changing it changes both.
 */
private const val constInt = 4
