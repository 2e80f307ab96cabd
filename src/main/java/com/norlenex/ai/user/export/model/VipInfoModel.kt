package com.norlenex.ai.user.export.model

/**
 * vip and userLevel are separate fields, so a non-VIP user still carries a level.
 */
data class VipInfoModel(
    val vip: Boolean,
    val userLevel: UserLevel
)
