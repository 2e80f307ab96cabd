/*
 * Builds the discover tab: a top bar with a search pill and a filter button, a pull-to-refresh
 * two-column grid of paged bot cards under an auto-advancing banner pager, a drop-down filter
 * panel, and a small navigation display used only to float the filter guide card over the page.
 * DiscoverScreen resolves one DiscoverViewModel and turns its flows into Compose state. The
 * composables below receive that model or plain lambdas, so user actions go back to it as calls
 * such as toggleFilterPanel, refresh, trackClick and applyFilters. A bot click passes through
 * three adapters: discoverContentGrid reports the BotModel and its 0-based position,
 * DiscoverContent reduces that to the bot id, and DiscoverPullToRefreshContent records the click
 * and passes the id and the tracking result to the caller's onBotClick. As the grid lays out
 * during scrolling, the visible grid items are pushed back into the model.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Filter
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.impact
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.xmasText
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.text.font.FontWeight
import androidx.paging.compose.LazyPagingItems
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.middleware.common.paging.emptyItem
import com.norlenex.ai.middleware.common.paging.itemsIndex
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.theme.markBackGroundBrush
import com.norlenex.ai.comp.theme.onBlackMask
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.runtime.State
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.compose.discover.components.DiscoverFilterPanel
import com.norlenex.ai.compose.discover.data.model.DiscoverFilterUIModel
import com.norlenex.ai.compose.i18n.getTextValue
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import com.norlenex.ai.comp.component.indicator.PagerIndicator
import com.norlenex.ai.comp.interaction.ScaleIndication
import com.norlenex.ai.comp.theme.themeBlackSurface
import com.norlenex.ai.comp.theme.xmasAccentAccent
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collectLatest
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews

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
    // Captured during composition so the search click, which runs later outside composition, can
    // start SearchActivity with it.
    val context = LocalContext.current
    // Only the top of these insets is used, padding the column so the top bar starts below the
    // system bar.
    val systemBarPadding = WindowInsets.systemBars.asPaddingValues()
    // View model resolved against the app's DI scope provided through LocalDiScope
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val extras = defaultExtras(viewModelStoreOwner)
    val diScope = LocalDiScope.current
    // The remember keys mean a model is resolved again only when the owner, the extras or the DI
    // scope changes. The instance itself is held by the owner's ViewModelStore, so it outlives
    // this composable.
    val model: DiscoverViewModel = remember(viewModelStoreOwner, extras, diScope) {
        // No key, qualifier or parameters are passed, so the store holds one DiscoverViewModel for
        // this owner, found by its class.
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
    // inject returns a Lazy, so the gateway is looked up only when the filter panel first asks for
    // a label text through discoverScreenGateway.
    val lazyI18N = DI.koin.inject<I18NGateway>()

    // Runs on first composition and again each time the flag flips. Banners are reloaded every
    // time the tab becomes current, while leaving the tab only reports the hidden state to the
    // model.
    LaunchedEffect(isCurrentTab) {
        model.setScreenVisible(isCurrentTab)
        if (isCurrentTab) model.loadBanners()
    }

    // The same LazyPagingItems drives the grid, the refresh indicator below and the retry link in
    // the grid's error state.
    val items = model.botsFlow.collectAsLazyPagingItems()
    // Starts as false until the flow emits, so the filter badge stays hidden on the first frames.
    val hasFilters by model.hasFiltersApplied.collectAsState(false)
    val isFilterGuideShown by model.showFilterGuide.collectAsState()
    val isFilterPanelShown by model.showFilterPanel.collectAsState()
    val currentFilter by model.currentFilter.collectAsState()
    // The empty initial list makes the banner header draw nothing until banners arrive.
    val banners by model.discoverBanners.collectAsState(emptyList())
    // True during any refresh load, including the first page load, so the pull-to-refresh spinner
    // also shows while the tab first fills.
    val isRefreshing = items.loadState.refresh == LoadState.Loading
    // Remembered once with Main as its only entry. FilterGuide is pushed over it when the guide
    // flag turns on and popped by the guide's dismiss.
    val backStack = remember { BackStack<DiscoverRoute>(DiscoverRoute.Main) }

    // Keyed on the flag, so the push happens only when it changes and is true. A false value does
    // nothing here, because the guide leaves the stack through its own dismiss.
    LaunchedEffect(isFilterGuideShown) {
        if (isFilterGuideShown) backStack.navigateSingleTop(DiscoverRoute.FilterGuide)
    }

    // Children are drawn in order, so the NavDisplay added after the Column is painted above the
    // whole page, top bar included.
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
                hasFiltersApplied = hasFilters,
                onSearchClick = { SearchActivity.start(context); model.trackSearchClick() },
                onFilterClick = model::toggleFilterPanel,
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_4dp)))
            // Takes the height left under the top bar. The list and the filter overlay share this
            // box, so the panel drops over the list but never over the top bar.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // Pulling calls model.refresh(). The spinner follows isRefreshing rather than a
                // local flag, so it stops only when the paging refresh is no longer loading.
                PullToRefreshBox(
                    isRefreshing = isRefreshing,
                    onRefresh = { model.refresh() },
                    modifier = Modifier.fillMaxSize(),
                    content = {
                        DiscoverPullToRefreshContent(
                            model = model,
                            hotBots = items,
                            onBotClick = onBotClick,
                            onBannerClick = onBannerClick,
                            banners = banners,
                        )
                    },
                )

                // Expands from the top edge with a fade and shrinks back toward it on exit, so the
                // panel appears to slide down from under the top bar.
                androidx.compose.animation.AnimatedVisibility(
                    visible = isFilterPanelShown,
                    enter = fadeIn() + expandVertically(expandFrom = Alignment.Top),
                    exit = fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top),
                ) {
                    // currentFilter comes from the model's state, so every toggle made in the
                    // panel goes to the model and then flows back here as a new value to redraw.
                    DiscoverFilterOverlay(
                        model = model,
                        i18NGateway = lazyI18N,
                        discoverFilter = currentFilter,
                    )
                }

            }
        }

        // Remembered so the same strategy instance is kept across recompositions of the
        // NavDisplay.
        val sneakSceneStrategy = remember { StackSceneStrategy<DiscoverRoute>() }
        // The only scene strategy is the stack strategy, which reads the metadata set on each
        // entry below to decide how entries are layered.
        NavDisplay(
            backStack = backStack.list,
            modifier = Modifier.fillMaxSize(),
            onBack = { backStack.back() },
            sceneStrategies = listOf(sneakSceneStrategy),
            entryProvider = entryProvider {
                entry<DiscoverRoute.Main> {
                    DiscoverMainContent()
                }
                // The overlay metadata, carrying fade-in and fade-out transitions, is merged with
                // the clickThrough metadata by +, so StackSceneStrategy receives both for this
                // entry.
                entry<DiscoverRoute.FilterGuide>(
                    metadata = StackSceneStrategy.overlay(
                        NavTransitions.fadeIn,
                        NavTransitions.fadeOut
                    ) + StackSceneStrategy.clickThrough()
                ) {
                    // Passing false leaves this handler disabled, so it does not take back presses
                    // while the guide is shown.
                    BackHandler(false) { }
                    // Dismiss pops the guide from the local stack first and then tells the model,
                    // which owns the showFilterGuide flag watched by the effect above.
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

/**
 * The main entry of the overlay NavDisplay draws nothing: the discover page itself is drawn in
 * the Column under it, and the overlay entries stack above this entry.
 */
@Composable
private fun DiscoverMainContent() {
}

/**
 * Stateless top bar: title, a pill-shaped search box and a filter button that shows a dot when
 * filters are applied. Taps are reported only through its two callbacks.
 */
@Composable
private fun DiscoverTopBar(
    isXmasVersion: Boolean = false,
    hasFiltersApplied: Boolean,
    onSearchClick: () -> Unit,
    onFilterClick: () -> Unit
) {
    Box() {
        // The row has the bar's fixed 48dp height and 16dp side padding. Text sizes in this file
        // reuse a dimension's number as sp, so a 24dp resource becomes 24sp text that still scales
        // with the user's font size.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.sw_48dp))
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Title
            Text(
                text = stringResource(R.string.page_discover),
                style = MaterialTheme.textStyle.copy(
                    color = when (isXmasVersion) {
                        // The title colour is the only thing isXmasVersion changes in this bar.
                        true -> MaterialTheme.colorScheme.xmasText
                        else -> MaterialTheme.colorScheme.fontTitle
                    },
                    fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                    fontFamily = MaterialTheme.impact,
                    letterSpacing = 0.sp,
                    lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
                )
            )

            // In the search card below, clipping to the circle before clickable keeps the press
            // ripple inside the pill. weight(1f) gives it all the width the title and the filter
            // button leave.
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))

            // Clickable search box
            Card(
                modifier = Modifier
                    .weight(1f)
                    .clip(CircleShape)
                    .clickable(onClick = onSearchClick),
                shape = CircleShape,
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.primarySuperLite
                ),
                content = ComposableSingletonsDiscoverScreenKt.searchBarRow,
            )

            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))

            // Filter button with applied-filters badge
            Box(modifier = Modifier.size(dimensionResource(R.dimen.sw_36dp))) {
                IconButton(
                    onClick = onFilterClick,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_36dp))
                ) {
                    Icon(
                        imageVector = IconPack.Filter,
                        contentDescription = "Filter",
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_20dp))
                            .align(Alignment.Center),
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }

                // Badge indicator when filters are applied
                if (hasFiltersApplied) {
                    // Drawn after the IconButton in the same 36dp box, so the 8dp error-coloured
                    // dot sits on top of the button at its top-right corner.
                    Box(
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_8dp))
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.error)
                            .align(Alignment.TopEnd)
                    )
                }
            }
        }
    }
}

// Fills the discover grid: the full-width banner block, the bot cards, and the empty and error states.
private fun LazyGridScope.discoverContentGrid(
    items: LazyPagingItems<BotModel>,
    list: List<AdminBannerPO>,
    onBannerClick: (AdminBannerPO) -> Unit,
    onBotClick: (BotModel, Int) -> Unit,
) {
    // Spans every column (maxLineSpan, two in this grid) and is always present. With an empty
    // banner list it draws nothing, so the bot cards start at the top.
    item(span = { GridItemSpan(maxLineSpan) }) {
        if (list.isNotEmpty()) {
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
            DiscoverBanners(
                modifier = Modifier.fillMaxWidth(),
                banners = list,
                onBannerClick = onBannerClick,
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
        }
    }
    // Appending the position keeps grid keys unique even if the same bot id appears twice in the
    // paged data. A lazy grid does not accept duplicate keys.
    itemsIndex(
        items = items,
        key = { bot, index -> "${bot.id}_$index" },
    ) { bot, index ->
        bot?.let { b ->
            val onBotClickAt = remember(onBotClick, b, index) {
                { onBotClick(b, index) }
            }
            // The click lambda above is remembered per bot and position, so BotCard gets the same
            // instance across recompositions. A null bot, meaning a slot not yet loaded, draws
            // nothing.
            BotCard(bot = b, onClick = onBotClickAt)
        }
    }
    // emptyItem hands this block the load error or null. Null draws the empty-result message; a
    // non-null error draws the failure message with a retry link.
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
                            // Asks paging to repeat the loads that failed. If the refresh had
                            // failed, the refresh state turns Loading again, which also shows the
                            // pull-to-refresh spinner.
                            items.retry()
                        },
                    )
                }
            }
        }
    }
}

/**
 * Adapts the grid's (BotModel, position) click to the (id, position) form that DiscoverContent's
 * caller expects.
 */
private fun invokeBotSelection(onClick: (String, Int) -> Unit, bot: BotModel, index: Int) {
    onClick(bot.id, index)
}
/**
 * The card shows a cropped avatar across the full card width, with a bottom block holding the
 * name, age and a two-line introduction. The whole card is one click target, clipped to 8dp
 * corners so the ripple follows the shape.
 */
@Composable
fun BotCard(
    bot: BotModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .clickable { onClick() },
        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
    ) {
        Box {
            // The height is width / 0.646, so a 160dp-wide card gets an image about 248dp tall.
            // The same bot_empty_new drawable shows while the image loads and if it fails.
            AsyncImage(
                model = bot.avatar,
                contentDescription = bot.characterName,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.64615387f)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
                placeholder = painterResource(R.drawable.bot_empty_new),
                error = painterResource(R.drawable.bot_empty_new),
                contentScale = ContentScale.Crop
            )

            // At least 80dp tall and pinned to the bottom of the image. Drawn after AsyncImage, so
            // the mask brush lies over the picture and the text sits on it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(dimensionResource(R.dimen.sw_80dp))
                    .align(Alignment.BottomCenter)
                    .background(
                        brush = MaterialTheme.colorScheme.markBackGroundBrush
                    )
            ) {
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_8dp),
                            vertical = dimensionResource(R.dimen.sw_16dp)
                        )
                ) {
                    // Age is shown only when positive. A bot named Mira aged 25 shows "Mira, 25";
                    // with age 0 only "Mira" shows. Long names are cut to one line with an
                    // ellipsis.
                    AppThemeText(
                        text = "${bot.characterName}${bot.age.takeIf { it > 0 }?.let { ", $it" } ?: ""}",
                        color = MaterialTheme.colorScheme.onBlackMask,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )

                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

                    // minLines and maxLines are both 2, so every card's text block has the same
                    // height whether the introduction is short or long, and cards in a row stay
                    // aligned.
                    AppThemeText(
                        text = bot.introduce,
                        color = MaterialTheme.colorScheme.onBlackMask,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        minLines = 2
                    )
                }
            }
        }
    }
}

/**
 * Reading value resolves the gateway on first call. Later calls return the same resolved instance
 * from that Lazy.
 */
private fun discoverScreenGateway(i18NGateway: Lazy<I18NGateway>): I18NGateway = i18NGateway.value

// Body of the pull-to-refresh box: the discover grid with its banners.
@Composable
private fun BoxScope.DiscoverPullToRefreshContent(
    model: DiscoverViewModel,
    hotBots: LazyPagingItems<BotModel>,
    onBannerClick: (AdminBannerPO) -> Unit,
    onBotClick: (String, String?) -> Unit,
    banners: List<AdminBannerPO>,
) {
    // The grid state is owned by the model, so the scroll position lasts as long as the model
    // does, not just as long as this composable.
    DiscoverContent(
        model.listState,
        hotBots,
        Modifier.fillMaxSize(),
        banners,
        remember(model, onBotClick) {
            { id: String, index: Int ->
                val clickId = model.trackClick(id, index + 1)
                // Positions are passed to trackClick 1-based (the first card is reported as 1);
                // the id it returns goes to onBotClick together with the bot id.
                onBotClick(id, clickId)
            }
        },
        onBannerClick,
        remember(model, hotBots) {
            { infos: List<LazyGridItemInfo> ->
                model.updateVisibleItems(infos)
                // Keys are the "id_index" strings set for bot cards, along with the banner
                // header's own key. itemSnapshotList.items holds only the bots loaded so far,
                // without null placeholders.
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
    discoverFilter: DiscoverFilterUIModel,
) {
    // Fills the area below the top bar, so while the panel is open any tap on the list lands here
    // instead of reaching the cards underneath.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = null,
                indication = null,
                onClick = remember(model) { { model.hideFilterWithoutApplying() } }
            )
    ) {
        // Its own click handler takes taps made inside the panel, so they are not passed to the
        // outer box and do not close it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .noEffectClickable()
        ) {
            // Arguments in order: modifier, current filter, the gender, age-range and category
            // toggles, the label lookup through the i18n gateway, then reset and apply. Each
            // callback is remembered, so the panel receives stable instances.
            DiscoverFilterPanel(
                Modifier
                    .fillMaxWidth()
                    .clip(
                        RoundedCornerShape(
                            bottomStart = dimensionResource(R.dimen.sw_16dp),
                            bottomEnd = dimensionResource(R.dimen.sw_16dp)
                        )
                    ),
                discoverFilter,
                remember(model) { model::toggleGender },
                remember(model) { model::toggleAgeRange },
                remember(model) { model::toggleCategory },
                remember(i18NGateway) { { it: String -> discoverScreenGateway(i18NGateway).getTextValue(it) } },
                remember(model) { model::resetFilters },
                remember(model) { model::applyFilters },
            )
        }
    }
}

// Auto-advancing horizontal pager of banners with a page indicator.
// Auto-scrolling pauses while the pager is dragged or a banner is pressed.
@Composable
private fun DiscoverBanners(
    modifier: Modifier = Modifier,
    banners: List<AdminBannerPO> = emptyList(),
    onBannerClick: (AdminBannerPO) -> Unit = {},
) {
    // pageCount is a lambda that the pager reads when it needs the count, so it follows the
    // banners list passed on each recomposition.
    val pagerState = rememberPagerState(pageCount = { banners.size })
    // Dragging is read from the pager's own interaction source. Presses come from the separate
    // source shared by every banner's clickable below.
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
    val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // The effect exists only while this condition holds. A drag or press removes it from
    // composition and cancels the loop; releasing adds it again, so the 3-second wait starts over.
    if (!isDragged && !isPressed && banners.isNotEmpty()) {
        LaunchedEffect(pagerState, interactionSource) {
            while (true) {
                delay(3.seconds)
                // Wraps back to the first page: with 3 banners, page 2 moves to (2 + 1) % 3 = 0.
                // The isNotEmpty check above keeps this from taking a remainder by zero.
                val next = (pagerState.currentPage + 1) % banners.size
                pagerState.animateScrollToPage(next)
            }
        }
    }
    // The height is width / 4.2875, so a banner 343dp wide is 80dp tall.
    Box(modifier = modifier.aspectRatio(4.2875f)) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            pageSpacing = dimensionResource(R.dimen.sw_16dp),
        ) { page ->
            val po = banners[page]
            // Every page uses the same interaction source, so pressing any banner sets isPressed
            // and pauses auto-scroll. ScaleIndication provides the press feedback.
            AsyncImage(
                model = po.bannerImgUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = ScaleIndication.Default,
                            onClick = { onBannerClick(po) },
                        )
                    ),
                contentScale = ContentScale.Crop,
            )
        }

        // A single banner gets no indicator, because there is nothing to page to.
        if (banners.size > 1) {
            // PagerIndicator sizes the current dot as a whole number of units, so the 8dp active
            // width of this call is drawn at one 6dp unit.
            PagerIndicator(
                state = pagerState,
                dotCount = 5,
                selectedColor = MaterialTheme.colorScheme.xmasAccentAccent,
                unselectedColor = MaterialTheme.colorScheme.themeBlackSurface.copy(0.4f),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = dimensionResource(R.dimen.sw_4dp)),
                defaultSpace = dimensionResource(R.dimen.sw_4dp),
                unitSize = dimensionResource(R.dimen.sw_6dp),
                selectedWidthRatio = 1,
                height = dimensionResource(R.dimen.sw_4dp),
                isCircleType = false,
            )
        }
    }
}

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
    // Keyed on the grid state only, so one collector runs per state. snapshotFlow emits each time
    // the visibleItemsInfo read inside changes as the grid lays out during scrolling, and every
    // new list goes to the callback.
    LaunchedEffect(state) {
        snapshotFlow { state.layoutInfo.visibleItemsInfo }
            .collectLatest { visibleItems ->
                onUpdateVisibleItems(visibleItems)
            }
    }
    // Two fixed columns with 8dp gaps both ways and 16dp side padding. On a 375dp-wide screen each
    // card is (375 − 32 − 8) / 2 = 167.5dp wide.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier,
        state = state,
        contentPadding = PaddingValues(horizontal = dimensionResource(R.dimen.sw_16dp)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        content = {
            // The grid body: the banner header, the bot cards and the empty and error states.
            discoverContentGrid(items, list, onBannerClick) { bot, index ->
                invokeBotSelection(onBotClick, bot, index)
            }
        }
    )
}

private const val constInt = 4

/**
 * Hint card floated near the filter button. It closes itself after a delay or when its close icon
 * is tapped, and both paths call the same onDismiss.
 */
@Composable
fun FilterGuideOverlay(onDismiss: () -> Unit) {
    // Keyed on Unit, so the 10-second timer starts once each time the guide enters composition. A
    // manual close removes the entry, and leaving composition cancels the pending timer.
    LaunchedEffect(Unit) { delay(10.seconds); onDismiss() }
    Box(modifier = Modifier.fillMaxSize()) {
        // The 48dp top padding below the status bar equals the top bar's height, so the card
        // appears just under the bar at its right end, next to the filter button.
        Box(
            modifier = Modifier
                .align(androidx.compose.ui.Alignment.TopEnd)
                .windowInsetsPadding(WindowInsets.statusBars)
                .padding(top = dimensionResource(R.dimen.sw_48dp), end = dimensionResource(R.dimen.sw_16dp))
        ) {
            Card(
                modifier = Modifier.wrapContentSize(),
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_12dp), vertical = dimensionResource(R.dimen.sw_8dp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    AppThemeText(stringResource(R.string.discover_filter_guide), color = MaterialTheme.colorScheme.primary, fontSize = dimensionResource(R.dimen.sw_14sp).value.sp)
                    Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                    // The close icon is the guide's only tap target for dismissing it. It calls
                    // the same onDismiss as the timer.
                    Icon(
                        imageVector = IconPack.Close,
                        contentDescription = "Close",
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_12dp))
                            .clickable { onDismiss() },
                        tint = MaterialTheme.colorScheme.mainText
                    )
                }
            }
        }
    }
}

    /**
     * Preview that renders one BotCard with sample data inside AppTheme, using an empty click
     * handler.
     */
    @ThemePreviews
    @Composable
    fun PreviewDiscoverBot() {
        AppTheme(
            content = {
                val bot = BotModel(
                    id = "2001",
                    characterName = "Lyra",
                    avatar = "https://picsum.photos/seed/lyra/200/200",
                    introduce = "Mystical storyteller and poet",
                    personalityTags = listOf("Fantasy", "Poetry"),
                )
                BotCard(bot, { })
            }
        )
    }

// Readers for the state values held by the discover screen and its banners.
private val State<Boolean>.discoverScreenFlag4: Boolean
    get() = value

private val State<Boolean>.discoverScreenFlag5: Boolean
    get() = value

private val State<Boolean>.discoverScreenFlag6: Boolean
    get() = value

private val State<DiscoverFilterUIModel>.discoverScreenFilter7: DiscoverFilterUIModel
    get() = value

private val State<List<AdminBannerPO>>.discoverScreenBanners8: List<AdminBannerPO>
    get() = value

private val State<Boolean>.discoverBannersFlag2: Boolean
    get() = value

private val State<Boolean>.discoverBannersFlag4: Boolean
    get() = value
