/*
 * Ends the onboarding flow by suspending on the view model's onboarding proxy.
 */
package com.norlenex.ai.compose.chat.data

/**
 * 文件说明：调用 [com.norlenex.ai.compose.onboarding.data.OnboardingChatProxy.finish]
 * 结束引导流程的有名助手。
 */
suspend fun ChatDetailVM.finishOnboarding() {
    onboardingProxy.finish()
}
