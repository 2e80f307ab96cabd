/*
 * Query outcome: Visible carries a banner, Hidden carries nothing, and Failed carries only a
 * message.
 */
package com.norlenex.ai.compose.iaa.chatlimit

sealed interface IaaChatLimitBannerResult {
    data class Visible(val banner: IaaChatLimitBanner) : IaaChatLimitBannerResult
    data object Hidden : IaaChatLimitBannerResult
    data class Failed(val message: String) : IaaChatLimitBannerResult
}
