/*
 * Carries one ad event's optional attributes: timing, error details, retry count, reward and
 * verification status, revenue with currency and precision, network and mediation names, exit
 * page, and an identity snapshot.
 */
package com.lorverel.ai.middleware.iaa

/**
 * Every field except adFormat and adjustValueFactOnly defaults to null, so a caller sets only what
 * applies; adFormat falls back to Rewarded and adjustValueFactOnly to false.
 */
data class IaaAdEventParams(
    val adFormat: IaaAdFormat = IaaAdFormat.Rewarded,
    val adUnitId: String? = null,
    val isShow: Boolean? = null,
    val isPreload: Boolean? = null,
    val durationMs: Long? = null,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
    val retryCount: Int? = null,
    val isCompleted: Boolean? = null,
    val skippedAtConfirm: Boolean? = null,
    val rewardType: IaaRewardKind? = null,
    val rewardAmount: Long? = null,
    val ssvStatus: IaaSsvStatus? = null,
    val adRevenueUsd: Double? = null,
    val currencyCode: String? = null,
    val precision: String? = null,
    val adNetwork: String? = null,
    val mediationPlatform: String? = null,
    val exitTargetPage: IaaExitTargetPage? = null,
    val adapter: String? = null,
    val sourceId: String? = null,
    val respondsId: String? = null,
    val identitySnapshot: IaaAdIdentitySnapshot? = null,
    val adjustValueFactOnly: Boolean = false,
    val refreshIndex: Int? = null,
)
