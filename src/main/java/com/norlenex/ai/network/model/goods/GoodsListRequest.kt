/*
 * Serializable request asking for goods of the listed integer type codes, with optional context
 * strings that default to null.
 */
package com.norlenex.ai.network.model.goods

import kotlinx.serialization.Serializable

@Serializable
data class GoodsListRequest(
    val goodsTypes: List<Int>,
    val sourcePageInfo: String? = null,
    val from: String? = null,
    val scenario: String? = null
)
