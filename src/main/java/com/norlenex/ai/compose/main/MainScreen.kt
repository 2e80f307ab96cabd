/*
 * Builds the main tabbed screen: a loading spinner until the view model supplies a first screen,
 * then a pager of tab screens that the user cannot swipe, a bottom navigation bar, a limited-offer
 * banner and a popup layer. The tab list comes from mainNavigationItems, and the selection lives
 * in the view model. Bar clicks call navigateToTab, and an effect scrolls the pager to match the
 * selected tab. On every resume the screen asks the view model to finish pending page navigations,
 * check popups and refresh user, task, offer and feed data. shouldMarkFeedTabVisible combines the
 * selected tab with the pager's settled page, so the feed counts as seen only after the pager has
 * come to rest on it.
 */
package com.norlenex.ai.compose.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.times
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.norlenex.ai.comp.component.navigation.AppBottomNavigationBarNoRipple
import com.norlenex.ai.comp.component.navigation.BottomNavItem
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.format.formatTime
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.limitedOfferButton
import com.norlenex.ai.comp.theme.onLimitedOfferButton
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.timerNumber
import com.norlenex.ai.compose.chats.ChatsScreen
import com.norlenex.ai.compose.discover.DiscoverScreen
import com.norlenex.ai.compose.feed.FeedScreen
import com.norlenex.ai.compose.feed.FeedViewModel
import com.norlenex.ai.compose.home.HomeScreen
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.mine.CommunityType
import com.norlenex.ai.compose.mine.MineScreen
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.compose.renewal.OfferType
import com.norlenex.ai.mobile.di.injectViewModel
import com.norlenex.ai.network.model.discover.AdminBannerPO
import com.norlenex.ai.resources.R
import com.lorverel.ai.middleware.iaa.IaaExitTargetPage
import kotlin.time.DurationUnit

/**
 * All route callbacks default to no-ops. The screen never navigates by itself; it only forwards
 * these lambdas to the tab screens, adding fixed source strings such as "me_tab_banner".
 */
@Composable
fun MainScreen(
    modifier: Modifier = Modifier,
    mainViewModel: MainViewModel,
    routeToMember: (type: MemberEntryType, sourcePage: String) -> Unit = { _, _ -> },
    routeToChatDetail: (botId: String, chatId: String?, fromPage: String?, itemId: String?, targetPage: IaaExitTargetPage) -> Unit = { _, _, _, _, _ -> },
    routeToCreate: () -> Unit = {},
    routeToSearch: (botId: String) -> Unit = {},
    routeToSettings: () -> Unit = {},
    routeToMyCharacters: () -> Unit = {},
    routeToMyProfile: () -> Unit = {},
    routeToCoin: (from: String, shouldShowOffer: Boolean, popupWindow: Boolean) -> Unit = { _, _, _ -> },
    routToDailyTask: () -> Unit = {},
    routeToNotification: () -> Unit = {},
    onFeedbackClick: () -> Unit = {},
    onCommunityClick: (type: CommunityType) -> Unit = {},
    onBannerClick: (AdminBannerPO) -> Unit = {}
) {
    // A null first screen means the tab list cannot be built yet, so everything below this early
    // return may treat firstScreen as non-null.
    val firstScreen = mainViewModel.firstScreen.collectAsState().value
    if (firstScreen == null) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
        return
    }

    val context = LocalContext.current

    val feedEnabled by mainViewModel.isFeedEnabled.collectAsState()
    val bottomBarVisible by mainViewModel.bottomBarVisible.collectAsState()
    val selectedTab by mainViewModel.currentSelectedTab.collectAsState()
    val tabUnreadStates by mainViewModel.tabUnreadPair.collectAsState()
    // The initial value false means the first frames use the normal items and background until the
    // flow emits.
    val isXmas2025 by mainViewModel.isXmas2025.collectAsState(initial = false)

    // Rebuilt only when the first screen's route, the feed flag or the holiday flag changes. A
    // rebuild can shift indices: turning the feed on inserts Feed at index 3 and moves Mine from 3
    // to 4.
    val navigationItems =
        remember(firstScreen.route, feedEnabled, isXmas2025) {
            mainNavigationItems(
                firstScreen = firstScreen,
                includeFeed = feedEnabled,
                isXmasVersion = isXmas2025,
            )
        }

    // If the view model's tab is not in the list, for example Feed while the feed is off, the
    // first screen's item is used instead. That item must itself be in the list, or first throws.
    val selectedNavigationItem =
        navigationItems.firstOrNull { it.route == selectedTab.route }
            ?: navigationItems.first { it.route == firstScreen.route }
    val selectedIndex = navigationItems.indexOf(selectedNavigationItem)
    // The PagerState below is created once, so its pageCount lambda reads this updated value to
    // follow the list size after each rebuild.
    val currentNavigationItemsSize by rememberUpdatedState(navigationItems.size)
    // The initial page is the index at first composition only; every later page change goes
    // through the LaunchedEffect below.
    val pagerState =
        remember {
            PagerState(
                currentPage = selectedIndex,
                pageCount = {
                    currentNavigationItemsSize
                },
            )
        }
    // Holds the feed flag from the last effect run, so the effect can tell a flag change apart
    // from an ordinary tab change.
    var previousFeedEnabled by remember { mutableStateOf(feedEnabled) }

    // Restarts whenever the selected route, the feed flag or the first screen changes. If the
    // fallback item was chosen, it first writes that item back to the view model so both sides
    // agree.
    LaunchedEffect(selectedTab.route, feedEnabled, firstScreen.route) {
        if (selectedTab.route != selectedNavigationItem.route) {
            mainViewModel.navigateToTab(selectedNavigationItem)
        }
        // 如果 Feed 开关变了，则直接跳转到对应的页面
        if (previousFeedEnabled != feedEnabled) {
            // Updating the flag before scrolling makes only this run jump, and later tab changes
            // animate again. Jumping matters because the indices have just shifted, for example
            // Mine moving from 3 to 4.
            previousFeedEnabled = feedEnabled
            pagerState.scrollToPage(selectedIndex)
        } else {
            // An ordinary tab change animates to the new index, which is computed from the current
            // list.
            pagerState.animateScrollToPage(selectedIndex)
        }
    }
    val currentPopup by mainViewModel.currentPopup.collectAsState()
    val currentNavigationPopup by mainViewModel.currentNavigationPopup.collectAsState()
    val countdownState by mainViewModel.countdownState.collectAsState()
    val limitedOfferState by mainViewModel.limitedOfferState.collectAsState()
    val shouldBlur by mainViewModel.shouldBlur.collectAsState()
    val shouldRouteToCoin by mainViewModel.shouldRouteToCoin.collectAsState()

    // Keyed on Unit, so the block runs on every ON_RESUME of the lifecycle owner, including a
    // return from a page opened by a navigation popup.
    LifecycleResumeEffect(Unit) {
        // 存在页面跳转弹窗时，标记跳转完成
        if (currentNavigationPopup != null) {
            mainViewModel.onPageNavigationCompleted()
        }
        mainViewModel.checkAndShowPopup()
        mainViewModel.queryAndSaveUserInfoIfInfoNotMatch()
        mainViewModel.queryAndSaveDailyTask()
        mainViewModel.setupLimitedOfferMode()
        mainViewModel.refreshFeedStage()
        mainViewModel.refreshFeedTabBadge()
        // The API requires a pause/dispose block; nothing started here needs undoing.
        onPauseOrDispose { }
    }

    // When shouldBlur is set, the blur applies to everything this Box draws, including the banner
    // layered after the column.
    Box(
        modifier =
            modifier.then(
                if (shouldBlur) {
                    Modifier.blur(dimensionResource(R.dimen.sw_16dp))
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // 主要内容
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives the pager whatever height the bottom bar leaves. When the bar is
            // hidden, the pager fills the column.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                // Drawn before the pager, so the tab pages paint over this top background.
                Image(
                    painter =
                        painterResource(
                            if (isXmas2025) {
                                R.drawable.bg_xmas_top
                            } else {
                                R.drawable.bg_normal_top
                            },
                        ),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.TopCenter),
                    contentScale = ContentScale.Crop,
                )

                // Determine which tab is currently visible based on pager state
                val settledKey by remember {
                    // derivedStateOf makes settledKey change only when the settled page's key
                    // changes, not on every scroll frame. The key is the route that the pager's
                    // key lambda sets, so the cast gives that route, or null if the settled page
                    // is not among the visible pages.
                    derivedStateOf {
                        val targetKey =
                            pagerState.layoutInfo.visiblePagesInfo
                                .firstOrNull { it.index == pagerState.settledPage }
                                ?.key
                        // A non-String key or a missing page yields null, which matches no route,
                        // so no tab counts as current.
                        targetKey as? String
                    }
                }
                // While the pager is still animating from Mine to Feed, this stays false and turns
                // true only once Feed is the settled page.
                val isFeedTabVisible =
                    shouldMarkFeedTabVisible(
                        selectedTab = selectedTab,
                        settledRoute = settledKey,
                        includeFeed = feedEnabled,
                    )
                // The badge shows if any Feed entry in the unread pairs is flagged.
                val showFeedTabBadge =
                    tabUnreadStates.any { (item, hasUnread) ->
                        item is BottomNavItem.Feed && hasUnread
                    }

                // Keyed on the Boolean, so markFeedTabVisible runs once each time the value goes
                // from false to true, not on every recomposition.
                LaunchedEffect(isFeedTabVisible) {
                    if (isFeedTabVisible) {
                        mainViewModel.markFeedTabVisible()
                    }
                }

                // With beyondViewportPageCount set to the page count, every tab page stays
                // composed and keeps its state while off screen. Keying pages by route keeps each
                // page's state when a list rebuild moves its index. Swiping is disabled, so only
                // the effect above changes pages.
                HorizontalPager(
                    beyondViewportPageCount = navigationItems.size,
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                    userScrollEnabled = false,
                    key = { page -> navigationItems[page].route },
                ) { page ->
                    when (val item = navigationItems[page]) {
                        is BottomNavItem.Home -> {
                            // A tab counts as current only once the pager has settled on its
                            // route, not while it is scrolling past.
                            val isPagerVisible = settledKey == item.route
                            // Opens chat with a null chat id, the "homepage" source and the Home
                            // exit target.
                            HomeScreen(
                                modifier =
                                    Modifier
                                        .fillMaxSize(),
                                isXmasVersion = isXmas2025,
                                isPopupProcessing = currentPopup != null,
                                isCurrentTab = isPagerVisible,
                                routeToMember = routeToMember,
                                routeBeforeToChat = { botId, fromPage ->
                                    routeToChatDetail(
                                        botId,
                                        null,
                                        "homepage",
                                        fromPage,
                                        IaaExitTargetPage.Home,
                                    )
                                },
                                routeToCreate = routeToCreate,
                                routeToSearch = routeToSearch,
                            )
                        }
                        is BottomNavItem.Discover -> {
                            val isPagerVisible = settledKey == item.route
                            // Uses the same pattern as Home, with the "discover" source and the
                            // Discover exit target. Banner clicks go straight to the caller.
                            DiscoverScreen(
                                modifier =
                                    Modifier
                                        .fillMaxSize(),
                                isXmasVersion = isXmas2025,
                                isCurrentTab = isPagerVisible,
                                onBotClick = { botId, fromPage ->
                                    routeToChatDetail(
                                        botId,
                                        null,
                                        "discover",
                                        fromPage,
                                        IaaExitTargetPage.Discover,
                                    )
                                },
                                onBannerClick = onBannerClick,
                            )
                        }
                        is BottomNavItem.Chat -> {
                            // A chat list item supplies both the bot id and its own chat id. There
                            // are no source strings, and the exit target is ChatList.
                            ChatsScreen(
                                modifier =
                                    Modifier
                                        .fillMaxSize(),
                                isXmasVersion = isXmas2025,
                                onChatItemClicked = { item ->
                                    routeToChatDetail(
                                        item.botId,
                                        item.id,
                                        null,
                                        null,
                                        IaaExitTargetPage.ChatList,
                                    )
                                },
                                routeToNotification = routeToNotification,
                            )
                        }
                        is BottomNavItem.Feed -> {
                            // Resolved only while the Feed page is composed, which happens only
                            // when the feed flag put Feed into the list.
                            val feedViewModel: FeedViewModel = injectViewModel<FeedViewModel>()

                            FeedScreen(
                                modifier = Modifier.fillMaxSize(),
                                viewModel = feedViewModel,
                                isCurrentTab = isFeedTabVisible,
                                hasTabUnread = showFeedTabBadge,
                                onBottomBarVisibilityChange = BottomBarVisibilityReference(mainViewModel),
                            )
                        }
                        is BottomNavItem.Mine -> {
                            // Mine forwards its settings, profile, character, task, feedback and
                            // community actions unchanged. The coin entry always opens the coin
                            // page without the offer and without a popup.
                            MineScreen(
                                modifier = Modifier.fillMaxSize(),
                                onSettingsClick = routeToSettings,
                                onEditClick = routeToMyProfile,
                                onMyCharactersClick = routeToMyCharacters,
                                onMyCoinsClick = {
                                    routeToCoin("me_tab_banner", false, false)
                                },
                                onDailyTasksClick = routToDailyTask,
                                onFeedbackClick = onFeedbackClick,
                                onCommunityClick = onCommunityClick,
                                onCopy = CopyTextReference(context),
                                onProViewClick = {
                                    if (shouldRouteToCoin && mainViewModel.shouldGetMemberExperiment()
                                    ) {
                                        // The coin page opens with the offer and popup flags only
                                        // when the collected shouldRouteToCoin value and the
                                        // experiment check both hold. Otherwise the member page
                                        // opens with the DEFAULT entry type.
                                        routeToCoin("me_tab_banner", true, true)
                                    } else {
                                        routeToMember(MemberEntryType.DEFAULT, "me_tab_banner")
                                    }
                                },
                            )
                        }
                    }
                }
            }

            // A hidden bar is left out of the column entirely, so the weighted pager box grows
            // into its space.
            if (bottomBarVisible) {
                // The bar highlights the resolved item, not the raw view-model tab, so it matches
                // the pager even when the fallback was used.
                AppBottomNavigationBarNoRipple(
                    items = navigationItems,
                    currentItem = selectedNavigationItem,
                    onItemSelected = { item ->
                        mainViewModel.navigateToTab(item)
                    },
                    unreadStates = tabUnreadStates,
                )
            }
        }

        // 倒计时浮层 - 使用 Box 绝对定位在右侧中间位置
        if (countdownState is CountdownState.Active && limitedOfferState is LimitedOfferState.Available) {
            // Both states must match at once. The explicit casts are needed because delegated
            // properties do not smart-cast after an is check.
            LimitedOfferBanner(
                modifier = Modifier.align(Alignment.CenterEnd),
                active = countdownState as CountdownState.Active,
                available = limitedOfferState as LimitedOfferState.Available,
                onClick = mainViewModel::onCountdownBannerClicked,
            )
        }

        // 弹出弹窗
        currentPopup?.ShowPopup {
            // The popup decides when to call this; dismissing hands control back to the view
            // model.
            mainViewModel.dismissCurrentPopup()
        }
    }
}

/**
 * Home and Discover swap places when Discover is the first screen. Chat always comes third and
 * Mine always comes last. For example, Discover first with the feed on gives Discover, Home, Chat,
 * Feed, Mine, which is five pages; Home first with the feed off gives Home, Discover, Chat, Mine,
 * which is four. Feed is built without the holiday flag.
 */
internal fun mainNavigationItems(
    firstScreen: BottomNavItem,
    includeFeed: Boolean,
    isXmasVersion: Boolean = false,
): List<BottomNavItem> =
    buildList {
        if (firstScreen is BottomNavItem.Discover) {
            add(BottomNavItem.Discover(isXmasVersion))
            add(BottomNavItem.Home(isXmasVersion))
        } else {
            add(BottomNavItem.Home(isXmasVersion))
            add(BottomNavItem.Discover(isXmasVersion))
        }
        add(BottomNavItem.Chat(isXmasVersion))
        if (includeFeed) {
            add(BottomNavItem.Feed())
        }
        add(BottomNavItem.Mine(isXmasVersion))
    }

/**
 * All three conditions must hold. A null settled route, which occurs before the pager has laid out
 * the page, or the feed flag being off, gives false even when Feed is selected.
 */
internal fun shouldMarkFeedTabVisible(
    selectedTab: BottomNavItem,
    settledRoute: String?,
    includeFeed: Boolean,
): Boolean =
    includeFeed &&
        selectedTab is BottomNavItem.Feed &&
        settledRoute == selectedTab.route

/**
 * The offer type chooses the banner. Only the weekly offer shows the countdown, and any other type
 * draws nothing, so the CenterEnd slot stays empty.
 */
@Composable
private fun LimitedOfferBanner(
    modifier: Modifier = Modifier,
    active: CountdownState.Active,
    available: LimitedOfferState.Available,
    onClick: (OfferType) -> Unit,
) {
    when (available.offerType) {
        OfferType.WeeklyLimitOffer -> {
            WeekLimitedOffer(
                modifier = modifier,
                active = active,
                onClick = { onClick(OfferType.WeeklyLimitOffer) },
            )
        }

        OfferType.YearlyLimitOffer -> {
            YearLimitedOffer(
                modifier = modifier,
                onClick = { onClick(OfferType.YearlyLimitOffer) },
            )
        }

        else -> {
            // 其他类型不显示
        }
    }
}

@Composable
private fun WeekLimitedOffer(
    modifier: Modifier,
    active: CountdownState.Active,
    onClick: () -> Unit,
) {
    // Used below to turn the dp-based unit into sp text sizes.
    val density = LocalDensity.current
    BoxWithConstraints(
        modifier =
            modifier
                .clickable { onClick() }
                .size(
                    width = dimensionResource(R.dimen.sw_94dp),
                    height = dimensionResource(R.dimen.sw_108dp),
                ),
    ) {
        // One unit is one point of a 94 by 108 design, and taking the minimum keeps the
        // proportions. For example, a 188 by 216 dp box gives a unit of 2dp, a 56dp text band, a
        // 28sp font and a 40sp line height.
        val unit = minOf(maxWidth / 94, maxHeight / 108)
        // Plays three times and fills the box, so the timer band sits over the bottom of the
        // animation.
        PAGAnimation(
            spec = PAGCompositionSpec.Asset("anim_week_limited_off_banner.pag"),
            modifier = Modifier.fillMaxSize(),
            iterations = 3,
        )

        Box(
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(28 * unit),
            contentAlignment = Alignment.Center,
        ) {
            // The remaining duration is cut down to whole seconds before formatting, so a
            // remaining time of 59.9 seconds formats as 59.
            val formattedTime =
                formatTime(
                    seconds = active.remainingTime.toLong(DurationUnit.SECONDS),
                )
            AppThemeText(
                text = formattedTime,
                style =
                    MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.fontTitleLight,
                        fontSize = with(density) { (14 * unit).toSp() },
                        fontWeight = FontWeight.ExtraBold,
                        lineHeight = with(density) { (20 * unit).toSp() },
                    ),
                fontFamily = MaterialTheme.timerNumber,
            )
        }
    }
}

/**
 * The yearly banner has no timer. sizeIn sets only a 100dp minimum, so the box can grow if the
 * label pill is wider than the fixed 100dp animation.
 */
@Composable
private fun YearLimitedOffer(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier =
            modifier
                .clickable { onClick() }
                .sizeIn(
                    minWidth = dimensionResource(R.dimen.sw_100dp),
                    minHeight = dimensionResource(R.dimen.sw_100dp),
                ),
        contentAlignment = Alignment.TopStart,
    ) {
        PAGAnimation(
            spec = PAGCompositionSpec.Asset("anim_limited_off_banner.pag"),
            modifier = Modifier.size(dimensionResource(R.dimen.sw_100dp)),
        )
        // The label pill is aligned to the bottom centre and drawn after the animation, so it
        // overlaps the animation's lower edge.
        Box(
            modifier =
                Modifier
                    .align(alignment = Alignment.BottomCenter)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.limitedOfferButton)
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_10dp),
                        vertical = dimensionResource(R.dimen.sw_4dp),
                    ),
            contentAlignment = Alignment.TopStart,
        ) {
            AppThemeText(
                text = stringResource(R.string.limit_time_offer_banner_title),
                style =
                    MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.onLimitedOfferButton,
                        fontWeight = FontWeight.Medium,
                    ),
            )
        }
    }
}
