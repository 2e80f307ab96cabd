/*
 * Pairs a bot ID with the list of rounds that make up an onboarding chat script.
 */
package com.norlenex.ai.compose.onboarding.data

data class OnboardingChatScript(
    val botId: String,
    val rounds: List<OnboardingRound>,
)
