/*
 * Immutable data for one onboarding round: bot message, reply suggestions, optional image,
 * intimacy score.
 */
package com.norlenex.ai.compose.onboarding.data

data class OnboardingRound(
    val botMessageText: String,
    val suggestions: List<String>,
    val botImageUrl: String? = null,
    val intimacyScore: Int = 0,
)
