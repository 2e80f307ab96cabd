/*
 * Composes the home tab as a header and a paged chat list, both fed by state flows from HomeVM,
 * and forwards their clicks to the navigation callbacks passed in. A DisposableEffect keyed on the
 * lifecycle owner and isCurrentTab tells the view model whether the screen is visible. While this
 * tab is current, the effect also observes lifecycle events to send a single page-show event to
 * AppTracker. Bot clicks go through the view model first, and its answer decides whether chat
 * navigation happens.
 */
package com.norlenex.ai.compose.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.paging.compose.collectAsLazyPagingItems
import com.norlenex.ai.compose.home.data.HomeVM
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.injectViewModel
import com.norlenex.ai.resources.R
import kotlin.time.Clock
import kotlinx.coroutines.launch

@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    isXmasVersion: Boolean = false,
    isPopupProcessing: Boolean = false,
    isCurrentTab: Boolean = false,
    routeToMember: (from: MemberEntryType, source: String) -> Unit,
    routeBeforeToChat: (botId: String, aigcId: String) -> Unit,
    routeToCreate: () -> Unit,
    routeToSearch: (botId: String) -> Unit,
) {
    val vm = injectViewModel<HomeVM>()
    val appTracker by DI.koin.inject<AppTracker>()
    val scope = rememberCoroutineScope()

    var remainSeconds by remember { mutableLongStateOf(0L) }
    var isReported by remember { mutableStateOf(false) }
    // The local context must be a LifecycleOwner, or this cast throws.
    var lifeCycleOwner = LocalContext.current as LifecycleOwner
    val rawTopInset = WindowInsets.systemBars.asPaddingValues().calculateTopPadding()

    // Reruns whenever isCurrentTab changes: onDispose of the old run reports the screen invisible,
    // then the new run reports the new value.
    DisposableEffect(lifeCycleOwner, isCurrentTab) {
        vm.setScreenVisible(isCurrentTab)

        // Reports the page show once, with the seconds elapsed from creation to the first resume.
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // Holds epoch milliseconds, not seconds, as the start point for the show
                    // duration.
                    remainSeconds = Clock.System.now().toEpochMilliseconds()
                }

                Lifecycle.Event.ON_RESUME -> {
                    if (!isReported) {
                        scope.launch {
                            val now = Clock.System.now().toEpochMilliseconds()
                            // Converts the millisecond difference to fractional seconds; for
                            // example, 2500 ms gives 2.5.
                            val sec = ((now - remainSeconds) / 1000.0f)
                            appTracker.trackPageShow("home_page", sec)
                        }
                        // Set synchronously, before the launched coroutine runs, so a later resume
                        // while this state is remembered does not report again.
                        isReported = true
                    }
                }

                else -> {}
            }
        }
        // Only the current tab observes the lifecycle. An added observer gets catch-up events up
        // to the current state, so ON_CREATE and ON_RESUME can arrive back to back and give a
        // near-zero duration.
        if (isCurrentTab) {
            lifeCycleOwner.lifecycle.addObserver(lifecycleObserver)
        }

        onDispose {
            // Marks the screen invisible on every teardown, including a tab switch, before the
            // observer is detached.
            vm.setScreenVisible(false)
            lifeCycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    Box(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = rawTopInset),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val isVip by vm.isVip.collectAsState()
            // This dialog state decides whether both the header and the chat list show the slide
            // card.
            val isNetworkEnterDialogShown by vm.networkEnterDialogModel.collectAsState()
            HomeHeaderView(
                isXmasVersion = isXmasVersion,
                isVip = isVip,
                needShowSlideCard = isNetworkEnterDialogShown,
                onProClick = routeToMember,
                onCreateClick = routeToCreate
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            val lazyItems = vm.chatListFlow.collectAsLazyPagingItems()
            val initialPage by vm.initialPage.collectAsState()
            val isXmasEvent by vm.isXmasEvent.collectAsState()
            // The weight makes the list fill the height left under the header and spacer. The
            // initial page and Xmas event state come from the view model.
            HomeChatView(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                initialPage = initialPage,
                isPopupProcessing = isPopupProcessing,
                isCurrentTab = isCurrentTab,
                needShowSlideCard = isNetworkEnterDialogShown,
                isXmasEvent = isXmasEvent,
                bots = lazyItems,
                routeBeforeToChat = { botId, source ->
                    val aigcId = vm.onBotClick(botId, source)
                    aigcId?.let {
                        // onBotClick returns the id to open, and null means the screen stays on
                        // home with no navigation.
                        routeBeforeToChat(botId, aigcId)
                    }
                },
                routeToCreate = routeToCreate,
                routeToSearch = routeToSearch,
                onExposure = vm::onExposureBot,
                onShownSlideCard = vm::shownSlideCard,
            )
        }
    }
}
