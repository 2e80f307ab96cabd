/*
 * Closed set of result cases, so a when over them needs no else branch.
 */
package com.norlenex.ai.compose.iaa.chatlimit

sealed interface IaaChatLimitAdResult {
    data object RewardConfirmed : IaaChatLimitAdResult
    data class ServerPending(val sessionId: String) : IaaChatLimitAdResult
    data object InterstitialClosed : IaaChatLimitAdResult
    /**
     * code is optional and stays null when omitted.
     */
    data class Failed(val message: String, val code: Int? = null) : IaaChatLimitAdResult
    data object Unavailable : IaaChatLimitAdResult
}
