package com.norlenex.ai.network.model.goods

import kotlinx.serialization.Serializable

/**
 * Every ID is optional and defaults to null, so callers may report any subset.
 */
@Serializable
data class ExposureReportRequest(
    val goodsId: String? = null, // 服务器商品 ID
    val platformProductId: String? = null, // 平台商品 ID
    val basePlanId: String? = null, // 基础套餐 ID
    val offerId: String? = null, // 优惠 ID
)
