/*
 * Carries the decoded activity bot list and the user's VIP flag.
 */
package com.norlenex.ai.network.model.activity

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to an empty list and false.
 */
@Serializable
data class ActivityListVo(
    val activityBotList: List<ActivityBotVo> = emptyList(),
    val userVip: Boolean = false,
)
