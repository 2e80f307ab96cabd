/*
 * Suspends while it animates the view model's personality pager to the page number that the State
 * holds at call time.
 */
package com.norlenex.ai.compose.bot

import androidx.compose.runtime.State

internal suspend fun animatePersonalityPager(
    viewModel: CreateBotViewModel,
    currentPersonalityStep: State<Int>,
) {
    viewModel.personalityPagerState.animateScrollToPage(currentPersonalityStep.value)
}
