/*
 * Pairs a cycle identifier with one of two display modes.
 */
package com.norlenex.ai.compose.iaa.chatlimit

data class IaaChatLimitBanner(
    val cycleId: String,
    val display: IaaChatLimitBannerDisplay,
)
