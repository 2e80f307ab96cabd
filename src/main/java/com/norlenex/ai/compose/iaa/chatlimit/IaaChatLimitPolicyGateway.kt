package com.norlenex.ai.compose.iaa.chatlimit

/**
 * Host policy gateway: queries the banner state and receives banner and sheet notifications.
 */
interface IaaChatLimitPolicyGateway {
    /**
     * Only queryBanner suspends; the notify methods are plain calls that need no coroutine.
     */
    suspend fun queryBanner(context: IaaChatLimitContext): IaaChatLimitBannerResult
    fun notifyBannerShown(context: IaaChatLimitContext, banner: IaaChatLimitBanner)
    fun notifyBannerClosed(context: IaaChatLimitContext, banner: IaaChatLimitBanner)
    fun notifySheetClosed(context: IaaChatLimitContext)
}
