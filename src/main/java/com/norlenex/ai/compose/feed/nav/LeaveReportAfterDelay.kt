/*
 * Leaves the report screen automatically after a short pause.
 */
package com.norlenex.ai.compose.feed.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.delay

/**
 * 短暂停留后回退；若返回栈上一层是同 postId 的详情，则切换到 List（单顶语义）。
 */
@Composable
internal fun androidx.compose.foundation.layout.BoxScope.LeaveReportAfterDelay(
    route: FeedRoute.Report,
    backStack: FeedScreenBackStack,
) {
    // Keyed on postId, so a new report restarts the 1.5 s wait.
    LaunchedEffect(route.postId) {
        delay(1500L)
        val nav = backStack
        // With only one entry, index -1 gives null and the plain back branch runs.
        val prev = nav.list.getOrNull(nav.list.lastIndex - 1)
        if (prev is FeedRoute.Detail && prev.postId == route.postId) {
            nav.launchSingleTop(FeedRoute.List)
        } else {
            nav.back()
        }
    }
}
