/*
 * Renders the chat list screen. It resolves a ChatsVM from the DI scope and turns its state flows
 * into Compose state, which it passes to ChatsListView along with callbacks. On each resume it
 * asks the view model to refresh and re-reads the system notification setting. A banner linking to
 * the app's system settings appears only when the view model requests it and notifications are
 * off. Item clicks go to the caller's callbacks by item type, while refresh, paging and deletion
 * go back to the view model.
 */
package com.norlenex.ai.compose.chats

import android.content.Intent
import android.net.Uri
import android.provider.Settings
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
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.norlenex.ai.compose.chats.data.ChatsVM
import com.norlenex.ai.compose.chats.data.model.ChatListItem
import com.norlenex.ai.compose.chats.data.model.ChatsItemModel
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.resources.R
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

/**
 * The callbacks default to no-ops, so the screen can be composed without any navigation wired in.
 */
@Composable
fun ChatsScreen(
    modifier: Modifier = Modifier,
    isXmasVersion: Boolean = false,
    onChatItemClicked: (ChatsItemModel) -> Unit = {},
    routeToNotification: () -> Unit = {},
) {
    val context = LocalContext.current
    val insets = WindowInsets.systemBars.asPaddingValues()
    // Resolve the view model through the DI scope provided by LocalDiScope.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val extras = defaultExtras(viewModelStoreOwner)
    val diScope = LocalDiScope.current
    // Keyed on the owner, extras and scope, so the view model lookup runs again only when one of
    // them changes, not on every recomposition.
    val vm = remember(viewModelStoreOwner, extras, diScope) {
        resolveViewModel(
            ChatsVM::class,
            viewModelStoreOwner.viewModelStore,
            null,
            extras,
            null,
            diScope,
            null
        )
    }
    // Each collected value triggers recomposition of this function when its flow emits.
    val items by vm.chatItems.collectAsState()
    val isRefreshing by vm.isRefreshing.collectAsState()
    val isLoadingMore by vm.isLoadingMore.collectAsState()
    val hasMore by vm.hasMore.collectAsState()
    val showNotificationBanner by vm.shouldShowNotificationBanner.collectAsState()
    // Read once at first composition. The remember has no keys, so later updates come only from
    // the resume effect below.
    var areNotificationsEnabled by remember {
        mutableStateOf(
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        )
    }

    // Smart refresh on every resume.
    // Also re-checks notification permission so the banner hides/re-evaluates immediately.
    LifecycleResumeEffect(Unit) {
        vm.smartRefresh()
        areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        // LifecycleResumeEffect requires this block; there is nothing to undo on pause.
        onPauseOrDispose { }
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Only the top system-bar inset is applied, which keeps the header below the status bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = insets.calculateTopPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ChatsHeaderView(isXmasVersion = isXmasVersion)
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_4dp)))

            // Both checks are needed: the view model flag alone would keep showing the banner
            // after the user has enabled notifications in settings.
            if (showNotificationBanner && !areNotificationsEnabled) {
                // SideEffect runs after every composition that includes this branch, so the view
                // model is told each time the banner is recomposed, not just once.
                SideEffect {
                    vm.recordNotificationBannerShown()
                }
                ChatsNotificationBanner(
                    onSwitchClick = {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // A "package:" URI with this app's name opens its system details page.
                            // Returning from that page triggers the resume effect, which re-checks
                            // the setting.
                            data = Uri.fromParts("package", context.packageName, null)
                        }
                        context.startActivity(intent)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                )
                Spacer(Modifier.height(dimensionResource(R.dimen.sw_4dp)))
            }

            // Pull-to-refresh uses the same smartRefresh as the resume effect. Chat items pass
            // their data to onChatItemClicked, and notification items call routeToNotification.
            ChatsListView(
                items = items,
                isRefreshing = isRefreshing,
                isLoadingMore = isLoadingMore,
                hasMore = hasMore,
                onRefresh = { vm.smartRefresh() },
                onLoadMore = { vm.loadMore() },
                onClick = { item ->
                    when (item) {
                        is ChatListItem.Chat -> onChatItemClicked(item.data)
                        is ChatListItem.Notification -> routeToNotification()
                    }
                },
                onDelete = { item -> vm.deleteChatItem(item) }
            )
        }
    }
}
