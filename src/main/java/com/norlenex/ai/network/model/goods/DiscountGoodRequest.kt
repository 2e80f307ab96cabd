/*
 * Serializable request body with one platform field, GOOGLE unless set.
 */
package com.norlenex.ai.network.model.goods

import kotlinx.serialization.Serializable

@Serializable
data class DiscountGoodRequest(
    val platform: String = "GOOGLE", // 默认传 GOOGLE（Play）
)
