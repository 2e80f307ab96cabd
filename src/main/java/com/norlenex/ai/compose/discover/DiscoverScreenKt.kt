package com.norlenex.ai.compose.discover

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.paging.compose.LazyPagingItems
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.compose.discover.components.DiscoverFilterPanel
import com.norlenex.ai.compose.discover.data.DiscoverViewModel
import com.norlenex.ai.compose.discover.data.model.DiscoverFilterUIModel
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.i18n.getTextValue
import com.norlenex.ai.network.model.discover.AdminBannerPO
import com.norlenex.ai.resources.R

/**
 * The gateway is resolved only when a label is first looked up, not during composition.
 */
private fun discoverScreenGateway(i18NGateway: Lazy<I18NGateway>): I18NGateway = i18NGateway.value

// Body of the pull-to-refresh box: the discover grid with its banners.
@Composable
private fun BoxScope.DiscoverPullToRefreshContent(
    model: DiscoverViewModel,
    hotBots: LazyPagingItems<*>,
    onBannerClick: (String, String) -> Unit,
    onBotClick: (String) -> Unit,
    banners: State<List<AdminBannerPO>>,
) {
    DiscoverContent(
        model.listState,
        hotBots,
        Modifier.fillMaxSize(),
        banners.value,
        remember(model, onBannerClick) {
            { id: String, index: Int ->
                val clickId = model.trackClick(id, index + 1)
                // Banner positions are passed to trackClick 1-based (the first banner is reported
                // as 1); the id it returns goes to onBannerClick together with the banner id.
                onBannerClick(id, clickId)
            }
        },
        onBotClick,
        remember(model, hotBots) {
            { infos: List<LazyGridItemInfo> ->
                model.updateVisibleItems(infos)
                // Visible grid keys are matched against the currently loaded paging items; hotBots
                // is a remember key so the lambda never reads a stale item list.
                model.updateScreenshotVisibleBots(infos.map { it.key }, hotBots.itemSnapshotList.items)
            }
        },
    )
}

// Filter overlay: tapping outside the panel closes it without applying the selection.
@Composable
private fun AnimatedVisibilityScope.DiscoverFilterOverlay(
    model: DiscoverViewModel,
    i18NGateway: Lazy<I18NGateway>,
    discoverFilter: State<DiscoverFilterUIModel>,
) {
    // Full-screen scrim with no ripple; any tap outside the panel discards the pending selection.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = null,
                indication = null,
                onClick = remember(model) { { model.hideFilterWithoutApplying() } }
            )
    ) {
        // The inner clickable takes taps on the panel area first, so they do not reach the outer
        // handler that closes the filter.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .noEffectClickable()
        ) {
            // Callbacks are remembered per model so the panel gets stable lambda identities across
            // recompositions.
            DiscoverFilterPanel(
                Modifier
                    .fillMaxWidth()
                    .clip(
                        RoundedCornerShape(
                            bottomStart = dimensionResource(R.dimen.sw_16dp),
                            bottomEnd = dimensionResource(R.dimen.sw_16dp)
                        )
                    ),
                discoverFilter.value,
                remember(model) { model::selectGender },
                remember(model) { model::selectCategory },
                remember(model) { model::selectTag },
                remember(i18NGateway) { { it: String -> discoverScreenGateway(i18NGateway).getTextValue(it) } },
                remember(model) { model::resetFilter },
                remember(model) { model::applyFilter },
            )
        }
    }
}
