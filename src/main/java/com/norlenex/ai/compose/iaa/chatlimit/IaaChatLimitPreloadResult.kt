package com.norlenex.ai.compose.iaa.chatlimit

/**
 * Outcome of preloading the chat-limit rewarded ad: an ad is ready, the scene offers none, or the
 * load failed with a message.
 */
sealed interface IaaChatLimitPreloadResult {
    data object Ready : IaaChatLimitPreloadResult
    data object Unavailable : IaaChatLimitPreloadResult
    data class Failed(val message: String) : IaaChatLimitPreloadResult
}
