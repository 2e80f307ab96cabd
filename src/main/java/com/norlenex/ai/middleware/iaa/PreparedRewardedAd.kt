package com.norlenex.ai.middleware.iaa

/**
 * 预热的激励视频广告。
 */
internal data class PreparedRewardedAd(
    val session: IaaAdSession,
    val preparedAtMs: Long,
)
