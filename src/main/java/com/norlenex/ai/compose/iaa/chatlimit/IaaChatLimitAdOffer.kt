/*
 * Closed set of offer outcomes: rewarded, interstitial, unavailable, or a failure carrying a
 * message.
 */
package com.norlenex.ai.compose.iaa.chatlimit

sealed interface IaaChatLimitAdOffer {
    data object Rewarded : IaaChatLimitAdOffer
    data object Interstitial : IaaChatLimitAdOffer
    data object Unavailable : IaaChatLimitAdOffer
    data class Failed(val message: String) : IaaChatLimitAdOffer
}
