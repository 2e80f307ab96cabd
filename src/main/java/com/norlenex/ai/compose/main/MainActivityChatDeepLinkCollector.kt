/*
 * Feeds the cached pending chat deep link and the user's login and user flows into
 * collectPendingChatDeepLinks, which hands back a chat id to open.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.middleware.common.cache.MemoryCache

/**
 * 收集 Compose 聊天详情 deep link 事件。
 */
internal suspend fun MainActivity.collectChatDeepLinks() {
    val pendingChatDeepLink = MemoryCache.pendingChatDeepLink
    val isLoginFlow = userGateway.isLoginFlow()
    val userFlow = userGateway.userFlow
    collectPendingChatDeepLinks(
        pendingChatDeepLink,
        isLoggedIn = isLoginFlow,
        user = userFlow
    ) { chatId ->
        mainViewModel.prepareForChatDeepLink()
        // The view model is prepared before routing, so it is ready when chat detail opens.
        routeToChatDetail(chatId, null)
    }
}
