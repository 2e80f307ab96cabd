/*
 * Pairs a rewarded IaaAdSession with preparedAtMs, a millisecond timestamp.
 */
package com.lorverel.ai.middleware.iaa

internal data class PreparedRewardedAd(
    val session: IaaAdSession,
    val preparedAtMs: Long,
)
