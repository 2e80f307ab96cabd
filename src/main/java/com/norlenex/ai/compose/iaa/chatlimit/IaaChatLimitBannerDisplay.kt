/*
 * Lists the two display modes a banner's display field can hold.
 */
package com.norlenex.ai.compose.iaa.chatlimit

enum class IaaChatLimitBannerDisplay {
    NewCycle,
    Restore,
}
