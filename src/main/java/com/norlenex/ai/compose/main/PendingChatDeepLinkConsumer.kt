package com.norlenex.ai.compose.main

import com.norlenex.ai.middleware.common.deeplink.PendingChatDeepLink
import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Deep links can arrive before login finishes. Hold [pending] until [isLoggedIn] is true,
 * [user] is non-null and the user either did not enter through the login boot or has
 * finished registration ([UserModel.isFinishRegister]), then navigate once.
 */
internal suspend fun collectPendingChatDeepLinks(
    pending: PendingChatDeepLink,
    isLoggedIn: Flow<Boolean>,
    user: Flow<UserModel?>,
    navigate: (String) -> Unit,
) {
    // Re-evaluates whenever the pending id, login state or user emits, so the link waits until all
    // three gates pass.
    combine(
        pending.botId,
        isLoggedIn,
        user
    ) { botId, loggedIn, userProfile ->
        if (botId != null && loggedIn && userProfile != null && (!userProfile.isLoginBoot || userProfile.isFinishRegister)) {
            botId
        } else {
            null
        }
    }
        .collect { id ->
            if (id != null && pending.consume(id)) {
                // Navigation also needs consume to return true for this id; the gates passing is
                // not enough.
                navigate(id)
            }
        }
}
