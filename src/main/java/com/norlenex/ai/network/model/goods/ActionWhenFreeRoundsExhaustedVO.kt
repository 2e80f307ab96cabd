/*
 * Serializable payload for the state after free rounds run out: a required countdown in seconds
 * plus optional discount details.
 */
package com.norlenex.ai.network.model.goods

import kotlinx.serialization.Serializable

/**
 * The defaults on the last three fields let decoding succeed when those keys are absent.
 */
@Serializable
data class ActionWhenFreeRoundsExhaustedVO(
    val countdownInSeconds: Long,
    val discountStartTimeMillis: Long? = null,
    val eligibleForWeeklyMemberDiscount: Boolean = false, // 是否适用每周会员打折
    val discountGood: NetworkGoodsResponseModel? = null
)
