package com.norlenex.ai.middleware.iaa

/**
 * 预热的插屏广告。
 */
internal data class PreparedInterstitialAd(
    val session: IaaAdSession,
    val preparedAtMs: Long,
)
