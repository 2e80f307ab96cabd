/*
 * Routes a user at startup: it resumes an unfinished onboarding chat with the saved or first guide
 * bot, and otherwise opens general onboarding. Nothing happens while startup popups are deferred.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.compose.onboarding.toOnboardingBotModel
import com.norlenex.ai.network.model.login.ChatGuideBotVO

internal suspend fun MainViewModel.checkNewUserOnboardingPopup(userId: String, guideBots: List<ChatGuideBotVO>) {
    val selectedBotId = onboardingChatStorage.loadSelectedBotId(userId)
    // A missing or unmatched saved id falls back to the first bot, and an empty list gives null.
    val selectedBot = guideBots.firstOrNull { it.botId == selectedBotId } ?: guideBots.firstOrNull()
    val onboardingBot = selectedBot?.toOnboardingBotModel()

    val onboardingState = onboardingChatStorage.loadState(userId)

    if (shouldDeferStartupPopups) return
    if (onboardingBot != null && onboardingState != null && onboardingState.currentRound > 0 && onboardingState.isFinished.not()) {
        routeToOnboardingChat(onboardingBot.id, onboardingBot.name, onboardingBot.avatarUrl)
    } else {
        routeToOnboarding()
    }
}
