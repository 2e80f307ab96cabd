package com.norlenex.ai.compose.discover

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.NavDisplay
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.norlenex.ai.comp.nav.BackStack
import com.norlenex.ai.comp.nav.NavTransitions
import com.norlenex.ai.comp.nav.StackSceneStrategy
import com.norlenex.ai.compose.discover.data.DiscoverViewModel
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.search.SearchActivity
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.network.model.discover.AdminBannerPO
import com.norlenex.ai.resources.R
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

/*
 * Discover tab: wires the discover view model, the filter state and the
 * banner and bot lists into the page layout, with the top bar,
 * pull-to-refresh list, filter panel and the nested navigation display
 * that hosts overlays such as the filter guide.
 */
@Composable
fun DiscoverScreen(
    modifier: Modifier = Modifier,
    isXmasVersion: Boolean = false,
    isCurrentTab: Boolean,
    onBotClick: (botId: String, shareToken: String?) -> Unit = { _, _ -> },
    onBannerClick: (AdminBannerPO) -> Unit = {},
) {
    val context = LocalContext.current
    // Only the top inset is applied below. The list can reach the bottom edge.
    val systemBarPadding = WindowInsets.systemBars.asPaddingValues()
    // View model resolved against the app's DI scope provided through LocalDiScope
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val extras = defaultExtras(viewModelStoreOwner)
    val diScope = LocalDiScope.current
    // Keyed on the store owner, extras and DI scope, so the view model is resolved again only when
    // one of them changes and not on every recomposition.
    val model: DiscoverViewModel = remember(viewModelStoreOwner, extras, diScope) {
        resolveViewModel(
            DiscoverViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            extras,
            null,
            diScope,
            null,
        )
    }
    val lazyI18N = DI.koin.inject<I18NGateway>()

    // Runs again on every tab switch, so the model learns when the tab is hidden, and banners are
    // reloaded each time the tab becomes current.
    LaunchedEffect(isCurrentTab) {
        model.setScreenVisible(isCurrentTab)
        if (isCurrentTab) model.loadBanners()
    }

    val items = model.botsFlow.collectAsLazyPagingItems()
    // Starts as false until the flow emits, so the top bar first shows no active filters.
    val hasFilters by model.hasFiltersApplied.collectAsState(false)
    val isFilterGuideShown by model.showFilterGuide.collectAsState()
    val isFilterPanelShown by model.showFilterPanel.collectAsState()
    val currentFilter by model.currentFilter.collectAsState()
    val banners by model.discoverBanners.collectAsState(emptyList())
    // True while the paging source refreshes, whether from a pull or from another refresh.
    val isRefreshing = items.loadState.refresh == LoadState.Loading
    val backStack = remember { BackStack<DiscoverRoute>(DiscoverRoute.Main) }

    // Pushes the guide only when the flag turns true. Single-top keeps a repeated emission from
    // stacking a second guide on the back stack.
    LaunchedEffect(isFilterGuideShown) {
        if (isFilterGuideShown) backStack.navigateSingleTop(DiscoverRoute.FilterGuide)
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = systemBarPadding.calculateTopPadding())
        ) {
            DiscoverTopBar(
                isXmasVersion = isXmasVersion,
                hasFilters = hasFilters,
                onSearchClick = { SearchActivity.start(context); model.trackSearchClick() },
                onFilterClick = model::toggleFilterPanel,
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_4dp)))
            // Takes the height left below the top bar. The list and the filter panel share this
            // Box, so the panel draws over the list from the top edge.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                PullToRefreshBox(
                    isRefreshing = isRefreshing,
                    onRefresh = { model.refresh() },
                    modifier = Modifier.fillMaxSize(),
                    content = {
                        pullToRefreshContent(
                            model = model,
                            items = items,
                            onBotClick = onBotClick,
                            onBannerClick = onBannerClick,
                            banners = banners,
                            scope = this,
                        )
                    },
                )

                AnimatedVisibility(
                    visible = isFilterPanelShown,
                    enter = fadeIn() + expandVertically(expandFrom = Alignment.Top),
                    exit = fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top),
                ) {
                    animatedBotList(
                        model = model,
                        i18nGateway = lazyI18N,
                        currentFilter = currentFilter,
                        scope = this,
                    )
                }

            }
        }

        val sneakSceneStrategy = remember { StackSceneStrategy<DiscoverRoute>() }
        // Placed after the Column in the same Box, so its overlays draw above the top bar and the
        // list.
        NavDisplay(
            backStack = backStack.list,
            modifier = Modifier.fillMaxSize(),
            onBack = { backStack.back() },
            sceneStrategy = sneakSceneStrategy,
            entryProvider = entryProvider {
                entry<DiscoverRoute.Main> {
                    DiscoverMainContent()
                }
                // Drawn as an overlay above the main entry, with fade transitions, instead of
                // replacing it.
                entry<DiscoverRoute.FilterGuide>(
                    metadata = StackSceneStrategy.overlay(
                        NavTransitions.fadeIn,
                        NavTransitions.fadeOut
                    ) + StackSceneStrategy.clickThrough()
                ) {
                    BackHandler(false) { }
                    // Dismissing pops the overlay and clears the model flag, so the effect above
                    // will not push the guide again.
                    FilterGuideOverlay(
                        onDismiss = {
                            backStack.back()
                            model.dismissFilterGuide()
                        },
                    )
                }
            }
        )

    }
}
