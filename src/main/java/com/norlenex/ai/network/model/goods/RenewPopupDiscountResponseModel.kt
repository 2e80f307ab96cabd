/*
 * Models a serializable response that pairs optional period and grouping details with a goods
 * item.
 */
package com.norlenex.ai.network.model.goods

import kotlinx.serialization.Serializable

/**
 * Null defaults let kotlinx.serialization decode payloads that omit any of these keys.
 */
@Serializable
data class RenewPopupDiscountResponseModel(
    val abGroup: String? = null,
    val period: String? = null,
    val matchPeriod: String? = null,
    val periodSumExposureCount: Int? = null,
    val isDownGrade: Boolean? = null,
    val good: NetworkGoodsResponseModel? = null,
)
