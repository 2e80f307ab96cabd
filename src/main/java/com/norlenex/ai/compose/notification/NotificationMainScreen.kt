/*
 * Shows a notification screen that switches between a list and one notification's detail inside a
 * single Scaffold, driven by a locally remembered nullable id. Null means the list is shown. A
 * click in the list stores the clicked id, and a LaunchedEffect forwards each id change to the
 * detail view model. The system back key and the toolbar arrow both reset the id to null, and the
 * arrow calls the caller's onBackClick only when the list is already showing. The list view model
 * serves paging, retry and a saved scroll target that the list content reports and then consumes.
 */
package com.norlenex.ai.compose.notification

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.mobile.di.injectViewModel
import com.norlenex.ai.resources.R

/**
 * 通知主页面脚手架
 * 包含通知列表和通知详情
 * 通过内部状态管理显示列表或详情
 */
@Composable
public fun NotificationMainScreen(
    onBackClick: () -> Unit,
    notificationViewModel: NotificationViewModel = injectViewModel(),
    notificationDetailViewModel: NotificationDetailViewModel = injectViewModel(),
) {
    // Held with remember, so the selection lasts only as long as this composition; a non-null
    // value selects the detail branch everywhere below.
    var currentNotificationId by remember { mutableStateOf<String?>(null) }
    val uiState by notificationViewModel.uiState.collectAsState()
    // A pending item to scroll to; the list calls clearScrollToItem once it has used it, so the
    // jump is not repeated on later recompositions.
    val scrollToItemId by notificationViewModel.scrollToItemId.collectAsState()
    // Collected even while the list is shown, so the detail state is already current when the
    // branch switches.
    val detailUiState by notificationDetailViewModel.uiState.collectAsState()
    
    // The title is blank in detail mode, so selecting id "42" leaves the bar showing only the back
    // arrow.
    val title = if (currentNotificationId == null) {
        stringResource(R.string.notification_title)
    } else {
        ""
    }
    
    // 当 currentNotificationId 变化时，通知 detailViewModel
    LaunchedEffect(currentNotificationId) {
        // Restarts on every change, including the return to null, so the detail view model is also
        // told when the detail closes.
        notificationDetailViewModel.setNotificationId(currentNotificationId)
    }

    // 处理返回键
    BackHandler(enabled = currentNotificationId != null) {
        // Enabled only in detail mode; on the list, the back press goes to the next handler
        // instead of being swallowed here.
        currentNotificationId = null
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    AppThemeText(
                        text = title,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                    )
                },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            if (currentNotificationId != null) {
                                // 在详情页时，返回到通知列表
                                currentNotificationId = null
                            } else {
                                // 在列表页时，交由调用方处理返回
                                onBackClick()
                            }
                        }
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                },
            )
        }
    ) { paddingValues ->
        // 内容区域：显示列表或详情
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.surfaceVariant)
        ) {
            // Switching branches removes the list from composition, which is why its position is
            // pushed to saveScrollPosition rather than kept in the list itself.
            if (currentNotificationId != null) {
                // 显示通知详情
                NotificationDetailContent(
                    uiState = detailUiState,
                    onRetryLoad = { notificationDetailViewModel.retryLoad() }
                )
            } else {
                // 显示通知列表
                NotificationListContent(
                    uiState = uiState,
                    scrollToItemId = scrollToItemId,
                    onRetryLoad = { notificationViewModel.retryLoad() },
                    onLoadMore = { notificationViewModel.loadMoreNotifications() },
                    onScrollPositionChanged = { itemId ->
                        notificationViewModel.saveScrollPosition(itemId)
                    },
                    onScrollToItemConsumed = {
                        notificationViewModel.clearScrollToItem()
                    },
                    onNotificationClick = { notificationId ->
                        currentNotificationId = notificationId
                    }
                )
            }
        }
    }
}

@ThemePreviews
@Composable
private fun NotificationMainScreenPreview() {
    // The preview composes an empty theme block, so none of the screen is drawn in it.
    AppTheme {
    }
}
