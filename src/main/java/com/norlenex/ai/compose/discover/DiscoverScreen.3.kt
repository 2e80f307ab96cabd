package com.norlenex.ai.compose.discover

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.middleware.common.paging.emptyItem
import com.norlenex.ai.middleware.common.paging.itemsIndex
import com.norlenex.ai.resources.R
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

// Fills the discover grid: the full-width banner block, the bot cards, and the empty and error states.
@OptIn(ExperimentalUuidApi::class)
private fun LazyGridScope.discoverContentGrid(
    items: LazyPagingItems<BotModel>,
    list: List<AdminBannerPO>,
    onBannerClick: (AdminBannerPO) -> Unit,
    onBotClick: (BotModel, Int) -> Unit,
) {
    // This full-width item is always emitted, even with no banners. With an empty list it draws
    // nothing, and the spacers appear only around the banners.
    item(span = { GridItemSpan(maxLineSpan) }) {
        if (list.isNotEmpty()) {
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
            DiscoverBanners(
                modifier = Modifier.fillMaxWidth(),
                list = list,
                onBannerClick = onBannerClick,
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
        }
    }
    // A null entry renders nothing for its cell.
    itemsIndex(
        items = items,
        key = { bot -> "${bot.id}_${Uuid.random()}" },
    ) { bot, index ->
        bot?.let { b ->
            val onBotClickAt = remember(onBotClick, b, index) {
                { onBotClick(b, index) }
            }
            // The lambda is remembered against the callback, the bot and its index, so BotCard
            // receives the same onClick until one of those changes.
            BotCard(model = b, onClick = onBotClickAt)
        }
    }
    // A null error shows the empty-state text. Any non-null error shows the load-failure message
    // with a retry link.
    emptyItem(items) { error ->
        if (error == null) {
            // Empty state
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.sw_32dp)),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // dimensionResource returns Dp, and .value.sp reuses only its number as sp. A
                    // resource of 18 becomes 18.sp, so system font scaling still applies on top.
                    AppThemeText(
                        text = stringResource(R.string.discover_empty_title),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                    AppThemeText(
                        text = stringResource(R.string.discover_empty_description),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    )
                }
            }
        } else {
            // Error state
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.sw_32dp)),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    AppThemeText(
                        text = stringResource(R.string.discover_error_load),
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                    AppThemeText(
                        text = stringResource(R.string.discover_retry),
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.clickable {
                            // retry() on LazyPagingItems reloads whatever page load failed, which
                            // lets the grid recover without being rebuilt.
                            items.retry()
                        },
                    )
                }
            }
        }
    }
}
